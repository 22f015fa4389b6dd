/*
 * Turns a tap on a promotion banner view into a call to PromoSplashAdListener.onBannerClick,
 * passing along the banner captured at creation and the view that was tapped.
 */
package com.lorvevia.m3456.ads.dudu;

import android.view.View;

import com.lorvevia.m3456.data.Banner;

final class BannerClickListener implements View.OnClickListener {
    private final PromoSplashAdListener owner;
    private final Banner banner;

    private BannerClickListener(PromoSplashAdListener owner, Banner b) {
        this.owner = owner;
        this.banner = b;
    }

    /**
     * Each call returns a new listener bound to exactly one banner and its owner.
     */
    public static View.OnClickListener create(PromoSplashAdListener owner, Banner banner) {
        return new BannerClickListener(owner, banner);
    }

    @Override
    public void onClick(View v) {
        owner.onBannerClick(this.banner, v);
    }
}
