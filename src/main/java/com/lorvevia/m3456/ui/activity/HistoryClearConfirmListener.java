/*
 * Turns a click on the clear-confirm control into a call on the bound HistoryActivity instance.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks to HistoryActivity.onClearConfirmed, passing the clicked view along.
 */
final class HistoryClearConfirmListener implements View.OnClickListener {
    /**
     * Set once at construction and held for as long as the listener lives.
     */
    private final HistoryActivity activity;

    private HistoryClearConfirmListener(HistoryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(HistoryActivity activity) {
        return new HistoryClearConfirmListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onClearConfirmed(v);
    }
}
