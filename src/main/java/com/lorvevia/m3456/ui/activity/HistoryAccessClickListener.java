package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks, with both activity and view, to the static HistoryActivity.dispatchClick.
 */
final class HistoryAccessClickListener implements View.OnClickListener {
    private final HistoryActivity activity;

    private HistoryAccessClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(HistoryActivity activity) {
        return new HistoryAccessClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        HistoryActivity.dispatchClick(activity, v);
    }
}
