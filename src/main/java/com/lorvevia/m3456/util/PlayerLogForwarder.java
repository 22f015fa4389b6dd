package com.lorvevia.m3456.util;

import android.util.Log;

import com.lorvevia.library.player.PlayerListener;

/**
 * Forwards the video player's events (the player in use and what happened: "view", error codes,
 * proxy-cache errors) to the log and to Analytics, where the player name is the category.
 */
public class PlayerLogForwarder extends PlayerListener {
    private static final String TAG = "PlayerLog";

    @Override
    public void onEvent(String event, String msg) {
        Log.d(TAG, event + " : " + msg);
        Analytics.trackEvent(event, msg);
    }
}
