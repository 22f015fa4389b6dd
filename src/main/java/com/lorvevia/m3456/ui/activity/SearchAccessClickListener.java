package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks, with both activity and view, to the static
 * SearchLandscapeActivity.dispatchClick.
 */
final class SearchAccessClickListener implements View.OnClickListener {
    private final SearchLandscapeActivity activity;

    private SearchAccessClickListener(SearchLandscapeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SearchLandscapeActivity activity) {
        return new SearchAccessClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        SearchLandscapeActivity.dispatchClick(activity, v);
    }
}
