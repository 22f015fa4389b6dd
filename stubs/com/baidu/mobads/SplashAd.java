/*
 * Stand-in for the Baidu mobile ads SDK, which is not served: no ad is ever filled. Every load
 * answers through the SDK's own failure callback, posted on the main looper, so the app's
 * fallbacks run.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * The request starts in the constructor, as the callers expect; its answer is onAdFailed.
 */
public class SplashAd {

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener,
                    final String placeId, boolean canClose) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed("no ad for placement " + placeId);
                }
            }
        });
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public static void needRequestVRAd(boolean need) {
    }
}
