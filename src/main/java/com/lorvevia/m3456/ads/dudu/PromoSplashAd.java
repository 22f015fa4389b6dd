/*
 * Splash ad provider that requests the promotion_splash promotions through ConfigAPI and hands the
 * response to a PromoSplashAdListener, which shows or preloads a banner and stores its countdown
 * in timer.
 */
package com.lorvevia.m3456.ads.dudu;

import android.os.CountDownTimer;

import com.lorvevia.m3456.ads.AdConfig;
import com.lorvevia.m3456.ads.AdProvider;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;

public class PromoSplashAd implements AdProvider {
    AdConfig config;
    CountDownTimer timer;

    public PromoSplashAd(AdConfig config) {
        this.config = config;
    }

    @Override
    public void load(AdEventCallback callback) {
        // Without a config there is no activity, container or timeout to use, so the callback gets
        // onAdEvent at once and no request is made.
        if (config == null) {
            if (callback != null) {
                callback.onAdEvent();
            }
            return;
        }

        ConfigAPI api = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        api.promotions("promotion_splash").enqueue(new PromoSplashAdListener(this, callback));
    }
}
