/*
 * Adapts a View click to HistoryActivity.onBackClick, passing the clicked view along; create
 * builds a new listener bound to the given activity on each call.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

final class HistoryBackClickListener implements View.OnClickListener {
    private final HistoryActivity activity;

    private HistoryBackClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(HistoryActivity activity) {
        return new HistoryBackClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
