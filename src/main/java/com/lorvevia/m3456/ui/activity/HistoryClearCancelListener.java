/*
 * Sends every click to the static HistoryActivity.ignoreClick; the listener holds no state, so
 * create always returns the same shared instance.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

final class HistoryClearCancelListener implements View.OnClickListener {
    private static final HistoryClearCancelListener instance = new HistoryClearCancelListener();

    private HistoryClearCancelListener() {
    }

    public static View.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        HistoryActivity.ignoreClick(v);
    }
}
