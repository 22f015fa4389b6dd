/*
 * Wraps the GDT InterstitialAD. The SDK object is built in the constructor from the config's
 * activity, app id and placement id. load() installs a listener and requests an ad, and a received
 * ad is shown right away. When no ad comes, onAdEvent is sent so the caller can move on.
 */
package com.lorvevia.m3456.ads.gdt;

import android.util.Log;

import com.lorvevia.m3456.ads.AdConfig;
import com.lorvevia.m3456.ads.AdProvider;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.ads.callback.AdStateCallback;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAd implements AdProvider {
    private AdConfig config;
    private InterstitialAD interstitialAD;

    public GdtInterstitialAd(AdConfig config) {
        this.config = config;
        interstitialAD = new InterstitialAD(config.getActivity(), config.getAppId(), config.getPlacementId());
    }

    @Override
    public void load(final AdEventCallback callback) {
        interstitialAD.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.i("GdtIntersititialAd", "onADReceive");
                // The ad is shown as soon as it arrives, and only after that are AdStateCallback
                // callers told through onAdShow.
                show();
                if (callback != null && callback instanceof AdStateCallback) {
                    ((AdStateCallback) callback).onAdShow();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i("GdtIntersititialAd", "onNoAD code: " + error.getErrorCode() + ", msg: " + error.getErrorMsg());
                if (callback != null) {
                    callback.onAdEvent();
                }
            }
        });
        // The listener is set before loading so that the receive and no-ad events reach this
        // callback.
        interstitialAD.loadAD();
    }

    public void show() {
        if (interstitialAD != null) {
            interstitialAD.show();
        }
    }
}
