/*
 * Stand-in for the Baidu mobile ads SDK, which is not served: no ad is ever filled. Every load
 * answers through the SDK's own failure callback, posted on the main looper, so the app's
 * fallbacks run.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdClose(JSONObject info);
}
