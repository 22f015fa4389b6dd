/*
 * Wires the three views that BrandEntranceFragment declares with @BindView. The constructor looks
 * each one up by id in the inflated layout and casts it, failing with an exception that names the
 * field if it is missing. unbind nulls those fields and the stored target, and it throws if called
 * a second time.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class BrandEntranceFragment_ViewBinding implements Unbinder {

    private BrandEntranceFragment target;

    @UiThread
    public BrandEntranceFragment_ViewBinding(BrandEntranceFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_songlist_fragment_lists, "field 'recyclerView'", RecyclerView.class);
        target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'mLoadingBar'", ProgressBar.class);
        target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'mEmptyImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BrandEntranceFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeated unbind reach the exception above.
        this.target = null;

        target.recyclerView = null;
        target.mLoadingBar = null;
        target.mEmptyImage = null;
    }
}
