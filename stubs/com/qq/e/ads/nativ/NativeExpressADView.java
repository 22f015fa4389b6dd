/*
 * Stand-in for the GDT (Tencent) ads SDK, which is not served: no ad is ever filled. Every load
 * answers through the SDK's own no-ad callback, posted on the main looper, so the app's
 * fallbacks run.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of one loaded express ad. The stand-in never loads one, so none is ever handed out.
 */
public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
