/*
 * Relative layout holding three image views for an ad, filled in by id through
 * PLayerNativeAd_ViewBinding.
 */
package com.lorvevia.m3456.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lorvevia.R;

public class PLayerNativeAd extends RelativeLayout {

    @BindView(R.id.bg_ad_image)
    ImageView adImage;

    @BindView(R.id.ad_tag)
    ImageView adTag;

    @BindView(R.id.ad_label)
    ImageView adLabel;

    protected PLayerNativeAd() {
        super(null);
    }

}
