/*
 * Shows a GDT splash ad. load() creates a SplashAD bound to the config container and a listener
 * whose events map onto AdProgressCallback: present to onStart, tick to onProgress, click to
 * onPause and dismiss to onFinish. When no ad comes, the caller's onAdEvent is delayed by the
 * config timeout, or by 2000 ms when that is zero, using a CountDownTimer kept in timer.
 */
package com.lorvevia.m3456.ads.gdt;

import android.os.CountDownTimer;
import android.util.Log;

import com.lorvevia.m3456.ads.AdConfig;
import com.lorvevia.m3456.ads.AdProvider;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.ads.callback.AdProgressCallback;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAd implements AdProvider {
    private AdConfig config;
    private CountDownTimer timer;

    public GdtSplashAd(AdConfig config) {
        this.config = config;
    }

    @Override
    public void load(final AdEventCallback callback) {
        // The SplashAD is not stored anywhere; only its listener carries the flow forward.
        new SplashAD(config.getActivity(), config.getContainer(), config.getAppId(), config.getPlacementId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.i("GdtSplashAd", "onAdDismissed");
                if (callback != null && callback instanceof AdProgressCallback) {
                    ((AdProgressCallback) callback).onFinish();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i("GdtSplashAd", "onNoAD code: " + error.getErrorCode() + ", msg: " + error.getErrorMsg());
                if (config != null) {
                    long timeout = config.getTimeout();
                    // Zero would end the wait at once, so 2000 ms is used instead, e.g. timeout 0
                    // delays onAdEvent by 2 s and timeout 3000 by 3 s.
                    if (timeout == 0) {
                        timeout = 2000;
                    }
                    // Ticks every 500 ms and ignores them; only the finish matters.
                    timer = new CountDownTimer(timeout, 500) {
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
                    timer.start();
                } else {
                    // Without config there is no timeout to wait out, so onAdEvent fires
                    // immediately.
                    if (callback != null) {
                        callback.onAdEvent();
                    }
                }
            }

            @Override
            public void onADPresent() {
                Log.i("GdtSplashAd", "onAdPresent");
                if (callback != null && callback instanceof AdProgressCallback) {
                    ((AdProgressCallback) callback).onStart();
                }
            }

            @Override
            public void onADClicked() {
                Log.i("GdtSplashAd", "onAdClick");
                // A click is reported as a pause, not a finish; onFinish comes only when the ad is
                // dismissed.
                if (callback != null && callback instanceof AdProgressCallback) {
                    ((AdProgressCallback) callback).onPause();
                }
            }

            @Override
            public void onADTick(long lastTick) {
                Log.i("GdtSplashAd", "onADTick: " + lastTick);
                // lastTick is passed through unchanged, exactly as the SDK reports it.
                if (callback != null && callback instanceof AdProgressCallback) {
                    ((AdProgressCallback) callback).onProgress(lastTick);
                }
            }
        });
    }

}
