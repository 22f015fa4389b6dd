/*
 * Stand-in for the Baidu mobile ads SDK, which is not served: no ad is ever filled. Every load
 * answers through the SDK's own failure callback, posted on the main looper, so the app's
 * fallbacks run.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * A banner view that asks for its ad once it is attached to a window. The answer is always
 * onAdFailed, and the view stays empty.
 */
public class AdView extends RelativeLayout {
    private final String placeId;
    private AdViewListener listener;

    public AdView(Context context, String placeId) {
        super(context);
        this.placeId = placeId;
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed("no ad for placement " + placeId);
                }
            }
        });
    }
}
