/*
 * Stand-in for Google Analytics v3 (EasyTracker), which is not served: nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    /**
     * Sets a field that goes with every hit sent afterwards.
     */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    /**
     * Builds the hit (the fields set so far, overridden by the given parameters) and drops it.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        if (params != null) {
            hit.putAll(params);
        }
    }
}
