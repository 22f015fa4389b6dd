/*
 * Shows a Baidu splash ad in the config's container and passes its events on. load first builds
 * the listener, then registers the app ID and creates the SplashAd with it. No later call is made
 * on that object. Present, click and dismiss events go to an AdProgressCallback, while a failure
 * reaches onAdEvent only after a delay set by a timer kept in a field.
 */
package com.lorvevia.m3456.ads.baidu;

import android.os.CountDownTimer;
import android.util.Log;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.lorvevia.m3456.ads.AdConfig;
import com.lorvevia.m3456.ads.AdProvider;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.ads.callback.AdProgressCallback;

public class BaiduSplashProvider implements AdProvider {

    private AdConfig config;
    private CountDownTimer timeoutTimer;

    public BaiduSplashProvider(AdConfig config) {
        this.config = config;
    }

    @Override
    public void load(final AdEventCallback callback) {
        SplashAdListener listener = new SplashAdListener() {

            @Override
            public void onAdDismissed() {
                Log.i("BaiduSplashAd", "onAdDismissed");
                if (callback != null && callback instanceof AdProgressCallback) {
                    ((AdProgressCallback) callback).onAdDismissed();
                }
            }

            @Override
            public void onAdFailed(String s) {
                Log.i("BaiduSplashAd", "onAdFailed: " + s);
                if (config != null) {
                    // The failure is held back for the timeout, which defaults to 2000 ms when
                    // unset. For example, a timeout of 3000 reports onAdEvent about 3 seconds
                    // after the failure, and the 500 ms ticks do nothing.
                    long timeout = config.getTimeout();
                    if (timeout == 0) {
                        timeout = 2000;
                    }
                    // report the failure only after the configured delay
                    timeoutTimer = new CountDownTimer(timeout, 500) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            if (callback != null) {
                                callback.onAdEvent();
                            }
                        }
                    };
                    timeoutTimer.start();
                } else {
                    // Without a config there is no timeout to read, so the failure is reported at
                    // once.
                    if (callback != null) {
                        callback.onAdEvent();
                    }
                }
            }

            @Override
            public void onAdPresent() {
                Log.i("BaiduSplashAd", "onAdPresent");
                if (callback != null && callback instanceof AdProgressCallback) {
                    ((AdProgressCallback) callback).onAdPresent();
                }
            }

            @Override
            public void onAdClick() {
                Log.i("BaiduSplashAd", "onAdClick");
                if (callback != null && callback instanceof AdProgressCallback) {
                    ((AdProgressCallback) callback).onAdClick();
                }
            }
        };
        SplashAd.setAppSid(config.getActivity(), config.getAppId());
        SplashAd.needRequestVRAd(true);
        // The closeable flag from the config is passed straight to the SDK, and the created object
        // is not kept.
        new SplashAd(config.getActivity(), config.getContainer(), listener, config.getPlacementId(), config.isCloseable());
    }
}
