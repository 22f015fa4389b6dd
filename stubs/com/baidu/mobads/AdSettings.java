/*
 * Stand-in for the Baidu mobile ads SDK, which is not served: no ad is ever filled. Every load
 * answers through the SDK's own failure callback, posted on the main looper, so the app's
 * fallbacks run.
 */
package com.baidu.mobads;

public final class AdSettings {
    private static String[] keys = new String[0];

    private AdSettings() {
    }

    public static void setKey(String[] keywords) {
        keys = keywords != null ? keywords.clone() : new String[0];
    }
}
