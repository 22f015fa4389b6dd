/*
 * Stand-in for the GDT (Tencent) ads SDK, which is not served: no ad is ever filled. Every load
 * answers through the SDK's own no-ad callback, posted on the main looper, so the app's
 * fallbacks run.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(AdError.noAd());
                }
            }
        });
    }

    /**
     * No ad is ever received, so there is nothing to show.
     */
    public void show() {
    }
}
