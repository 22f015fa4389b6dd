/*
 * Click listener that hands a banner tap to PromotionBannerListener.onBannerClick together with
 * the activity and banner captured when create built it; the constructor is private, so create is
 * the only way to get one.
 */
package com.lorvevia.m3456.util;

import android.app.Activity;
import android.view.View;

import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.util.PromotionBannerListener;

final class BannerClickListener implements View.OnClickListener {

    private final Activity activity;
    private final Banner banner;

    private BannerClickListener(Activity activity, Banner banner) {
        this.activity = activity;
        this.banner = banner;
    }

    public static View.OnClickListener create(Activity activity, Banner banner) {
        return new BannerClickListener(activity, banner);
    }

    @Override
    public void onClick(View v) {
        PromotionBannerListener.onBannerClick(activity, banner, v);
    }
}
