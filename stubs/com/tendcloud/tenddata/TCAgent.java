/*
 * Stand-in for the TalkingData analytics SDK, which is not served: nothing is sent anywhere.
 * Events are only written to the debug log.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class TCAgent {
    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    public static void init(Context context, String appId, String channel) {
        Log.d(TAG, "init channel=" + channel);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> values) {
        Log.d(TAG, eventId + " " + label + " " + values);
    }
}
