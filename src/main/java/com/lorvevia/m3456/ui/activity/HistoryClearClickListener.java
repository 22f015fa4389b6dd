/*
 * Wraps a HistoryActivity in a click listener for the clear action, because the static handler has
 * no instance of its own and takes the activity explicitly.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks, with both activity and view, to the static HistoryActivity.onClearClick.
 */
final class HistoryClearClickListener implements View.OnClickListener {
    private final HistoryActivity activity;

    private HistoryClearClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener on each call.
     */
    public static View.OnClickListener create(HistoryActivity activity) {
        return new HistoryClearClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        HistoryActivity.onClearClick(activity, v);
    }
}
