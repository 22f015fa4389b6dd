/*
 * Adapts SearchLandscapeActivity's static dispatchBackClick to a click listener by storing the
 * activity that the static method takes as its first argument.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks, with both activity and view, to the static
 * SearchLandscapeActivity.dispatchBackClick.
 */
final class SearchBackClickListener implements View.OnClickListener {
    private final SearchLandscapeActivity activity;

    private SearchBackClickListener(SearchLandscapeActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static View.OnClickListener create(SearchLandscapeActivity activity) {
        return new SearchBackClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        SearchLandscapeActivity.dispatchBackClick(activity, v);
    }
}
