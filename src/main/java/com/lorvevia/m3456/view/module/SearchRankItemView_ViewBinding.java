/*
 * ButterKnife binding that finds icon, index and text in the source view and assigns them to the
 * fields of SearchRankItemView, throwing when any of them is missing or of the wrong type.
 */
package com.lorvevia.m3456.view.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class SearchRankItemView_ViewBinding implements Unbinder {
    private SearchRankItemView target;

    @UiThread
    public SearchRankItemView_ViewBinding(SearchRankItemView target2, View source) {
        this.target = target2;
        target2.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target2.index = Utils.findRequiredViewAsType(source, R.id.index, "field 'index'", TextView.class);
        target2.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchRankItemView target2 = this.target;
        // unbind may run only once; after it clears target, a repeat call reaches this check and
        // throws IllegalStateException.
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the three view fields are nulled, so the row no longer
        // holds references to its views after unbind.
        this.target = null;
        target2.icon = null;
        target2.index = null;
        target2.text = null;
    }
}
