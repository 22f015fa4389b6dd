/*
 * Stand-in for the Baidu mobile ads SDK, which is not served: no ad is ever filled. Every load
 * answers through the SDK's own failure callback, posted on the main looper, so the app's
 * fallbacks run.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class InterstitialAd {
    private final String placeId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, AdSize size, String placeId) {
        this.placeId = placeId;
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAdForVideoApp(int width, int height) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed("no ad for placement " + placeId);
                }
            }
        });
    }

    /**
     * No ad is ever ready, so there is nothing to put into the parent.
     */
    public void showAdInParentForVideoApp(Activity activity, RelativeLayout parent) {
    }
}
