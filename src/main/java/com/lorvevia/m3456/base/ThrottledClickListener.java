/*
 * Click listener that forwards to onThrottledClick only when more than minIntervalMillis (500 by
 * default) has passed since the last forwarded click.
 */
package com.lorvevia.m3456.base;

import android.view.View;

/**
 * Ignores clicks that arrive within the minimum interval after the last accepted one.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private long minIntervalMillis = 500;
    private long lastClickTime = 0;

    public ThrottledClickListener() {
    }

    public ThrottledClickListener(long minIntervalMillis) {
        this.minIntervalMillis = minIntervalMillis;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so a click exactly 500 ms after the last accepted one is
        // dropped.
        if (currentTime - lastClickTime > minIntervalMillis) {
            lastClickTime = currentTime;
            onThrottledClick(view);
        }
    }

    public abstract void onThrottledClick(View v);
}
