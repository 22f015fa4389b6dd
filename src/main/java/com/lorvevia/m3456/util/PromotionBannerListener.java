/*
 * Fills the promotion ImageView from addPromotionAd once the promotions request succeeds. It shows
 * the image of the first banner whose isShow is true and routes taps through BannerClickListener.
 * A null, empty or all-hidden response, or an API failure, leaves the view blank with no click
 * handler.
 */
package com.lorvevia.m3456.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.data.Banner;

class PromotionBannerListener extends BaseApiListener<Banner[]> {
    final AdManager adManager;
    final ImageView view;
    final Activity activity;

    PromotionBannerListener(AdManager adManager, ImageView bannerView, Activity activity) {
        this.adManager = adManager;
        this.view = bannerView;
        this.activity = activity;
    }

    @Override
    protected void onApiSuccess(Banner[] response) {
        bindBanner(response);
    }

    @Override
    protected void onApiFailure(ApiErrorMessage error) {
    }

    protected  void bindBanner(Banner[] banners) {
        if(banners == null || banners.length == 0) {
            return;
        }
        Banner banner = null;
        for(Banner b : banners) {
            if (b.isShow()) {
                banner = b;
                break;
            }
        }

        if (banner != null) {
            ImageLoader.load(banner.getImage_url(), view);
            view.setOnClickListener(BannerClickListener.create(activity, banner));
        }
    }

    /**
     * Opens the banner's URL through AppUtils.openLink from the given activity.
     */
    static void onBannerClick(Activity activity, Banner banner, View v) {
        AppUtils.openLink(activity, banner.getUrl());
    }
}
