package com.lorvevia.m3456.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.m3456.R;

public class CopyRightAlbumHeaderView_ViewBinding implements Unbinder {
    private CopyRightAlbumHeaderView target;

    public CopyRightAlbumHeaderView_ViewBinding(CopyRightAlbumHeaderView target, View source) {
        this.target = target;

        // A required lookup throws during construction if its id is missing or the view has the
        // wrong type. A half-bound header never reaches the view.
        target.bannerImageView = Utils.findRequiredViewAsType(source, R.id.album_banner_image, "field 'bannerImageView'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.album_title, "field 'title'", TextView.class);
        target.descContainer = Utils.findRequiredViewAsType(source, R.id.album_desc_container, "field 'descContainer'", LinearLayout.class);
        // A plain View is enough for this container, so no class check is done.
        target.recommendTextContainer = Utils.findRequiredView(source, R.id.recommend_text_container, "field 'recommendTextContainer'");
        target.recommendText = Utils.findRequiredViewAsType(source, R.id.recommend_text, "field 'recommendText'", TextView.class);
        target.countDownText = Utils.findRequiredViewAsType(source, R.id.count_down_text, "field 'countDownText'", TextView.class);
        target.countDownTimeTextContainer = Utils.findRequiredViewAsType(source, R.id.count_down_time_text_container, "field 'countDownTimeTextContainer'", LinearLayout.class);
        target.buttonShare = Utils.findRequiredViewAsType(source, R.id.button_share, "field 'buttonShare'", ImageView.class);
        target.imageDivider = Utils.findRequiredViewAsType(source, R.id.image_divider, "field 'imageDivider'", ImageView.class);
    }

    @Override
    public void unbind() {
        CopyRightAlbumHeaderView target = this.target;
        // The null target guards against a double unbind: the first call clears target, and any
        // later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this block, touching any of these fields inside the header throws
        // NullPointerException.
        target.bannerImageView = null;
        target.title = null;
        target.descContainer = null;
        target.recommendTextContainer = null;
        target.recommendText = null;
        target.countDownText = null;
        target.countDownTimeTextContainer = null;
        target.buttonShare = null;
        target.imageDivider = null;
    }
}
