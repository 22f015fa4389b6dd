/*
 * Stand-in for the Baidu mobile ads SDK, which is not served: no ad is ever filled. Every load
 * answers through the SDK's own failure callback, posted on the main looper, so the app's
 * fallbacks run.
 */
package com.baidu.mobad.feeds;

import android.view.View;

/**
 * One loaded native ad. The stand-in never loads one, so nothing implements this.
 */
public interface NativeResponse {
    String getImageUrl();

    boolean isDownloadApp();

    void recordImpression(View view);

    void handleClick(View view);
}
