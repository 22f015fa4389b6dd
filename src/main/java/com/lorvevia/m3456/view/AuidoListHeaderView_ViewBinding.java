/*
 * Connects AuidoListHeaderView's six fields to child views found by id, and sets all of them back
 * to null on unbind. The action view is fetched as a plain View with no type check. The other five
 * lookups also check the view's class, so a wrong type fails there.
 */
package com.lorvevia.m3456.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.m3456.R;

public class AuidoListHeaderView_ViewBinding implements Unbinder {
    private AuidoListHeaderView target;

    public AuidoListHeaderView_ViewBinding(AuidoListHeaderView target, View source) {
        this.target = target;

        // Any view type is accepted here, because the header only needs a click listener on it.
        target.mAction = Utils.findRequiredView(source, R.id.item_list_action, "field 'mAction'");
        // The remaining lookups throw if a view is missing or its class does not match.
        target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.item_list_image, "field 'mHeaderImage'", ImageView.class);
        target.mHeaderImageBlur = Utils.findRequiredViewAsType(source, R.id.item_list_bg_blur, "field 'mHeaderImageBlur'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.item_list_title, "field 'title'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.item_list_desc, "field 'desc'", TextView.class);
        target.playlistCounts = Utils.findRequiredViewAsType(source, R.id.playlist_count, "field 'playlistCounts'", TextView.class);
    }

    @Override
    public void unbind() {
        AuidoListHeaderView target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAction = null;
        target.mHeaderImage = null;
        target.mHeaderImageBlur = null;
        target.title = null;
        target.desc = null;
        target.playlistCounts = null;
    }
}
