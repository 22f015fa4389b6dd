/*
 * Loads a Baidu interstitial in its video-app form and places it in the config's container once it
 * is ready. The constructor registers the app ID and creates the ad object. load then attaches a
 * listener before it starts the request. Display, click and dismissal events go to the callback
 * when it is an AdStateCallback. A failure, or readiness with no container, goes to the plain
 * onAdEvent.
 */
package com.lorvevia.m3456.ads.baidu;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.lorvevia.m3456.ads.AdConfig;
import com.lorvevia.m3456.ads.AdProvider;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.ads.callback.AdStateCallback;
import com.lorvevia.m3456.util.AppUtils;

public class BaiduInterstitialProvider implements AdProvider{

    private InterstitialAd interstitialAd;
    private AdConfig config;

    public BaiduInterstitialProvider(AdConfig config) {
        this.config = config;
        InterstitialAd.setAppSid(config.getActivity(), config.getAppId());
        interstitialAd = new InterstitialAd(config.getActivity(), AdSize.InterstitialForVideoPausePlay, config.getPlacementId());
    }

    @Override
    public void load(final AdEventCallback callback) {
        interstitialAd.setListener(new InterstitialAdListener() {

            // 广告预加载完毕
            @Override
            public void onAdReady() {
                Log.i("BaiduIntersititialAd", "onAdReady");
                // Without a container the ad can't be shown, so readiness is reported through
                // onAdEvent, the same signal used for a failure.
                if (config != null && config.getContainer() != null) {
                    RelativeLayout container = config.getContainer();
                    // The container is made visible and emptied first, so the ad becomes its only
                    // child no matter what an earlier ad or dismissal left behind.
                    if (container.getVisibility() != View.VISIBLE) {
                        container.setVisibility(View.VISIBLE);
                    }
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    interstitialAd.showAdInParentForVideoApp(config.getActivity(), config.getContainer());
                    // onAdShown only means the show call was made; onAdPresent is the separate SDK
                    // signal that the ad actually appeared.
                    if (callback != null && callback instanceof AdStateCallback)
                    ((AdStateCallback)callback).onAdShown();
                } else {
                    if (callback != null) {
                        callback.onAdEvent();
                    }
                }
            }

            // 广告展示成功
            @Override
            public void onAdPresent() {
                Log.i("BaiduIntersititialAd", "onAdPresent");
                if (callback != null && callback instanceof AdStateCallback) {
                    ((AdStateCallback) callback).onAdPresent();
                }
            }

            // 广告成功点击
            @Override
            public void onAdClick(InterstitialAd interstitialAd) {
                Log.i("BaiduIntersititialAd", "onAdClick");
                // A click empties and hides the container at once. The click is reported only when
                // a container exists.
                if (config != null && config.getContainer() != null) {
                    RelativeLayout container = config.getContainer();
                    if (container != null) {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                    if (callback != null && callback instanceof AdStateCallback) {
                        ((AdStateCallback) callback).onAdClick();
                    }
                }
            }

            // 广告消失
            @Override
            public void onAdDismissed() {
                Log.i("BaiduIntersititialAd", "onAdDismissed");
                if (config != null && config.getContainer() != null) {
                    RelativeLayout container = config.getContainer();
                    // The container is cleared and hidden only if it still has children, so a
                    // dismissal after a click, which already emptied it, leaves it untouched. The
                    // dismissal is still reported.
                    if (container != null && container.getChildCount() > 0) {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                    if (callback != null && callback instanceof AdStateCallback) {
                        ((AdStateCallback) callback).onAdDismissed();
                    }
                }
            }

            // 广告加载失败
            @Override
            public void onAdFailed(String reason) {
                Log.i("BaiduIntersititialAd", "onAdFailed: " + reason);
                if (callback != null) {
                    callback.onAdEvent();
                }
            }
        });
        // A configured size goes through AppUtils.dpToPx only when both sides are positive.
        // Otherwise 600 by 600 is passed without conversion.
        if (config.getWidth() > 0 && config.getHeight() > 0) {
            interstitialAd.loadAdForVideoApp(AppUtils.dpToPx(config.getWidth()), AppUtils.dpToPx(config.getHeight()));
        } else {
            interstitialAd.loadAdForVideoApp(600, 600);
        }
    }
}
