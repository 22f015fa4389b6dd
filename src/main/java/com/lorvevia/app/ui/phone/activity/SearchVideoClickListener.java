/*
 * Sends clicks to SearchVideoActivity.onActionClick on the activity given at creation. The clicked
 * view is passed through, so the activity can tell which view was clicked.
 */
package com.lorvevia.app.ui.phone.activity;

import android.view.View;

final class SearchVideoClickListener implements View.OnClickListener {
    private final SearchVideoActivity activity;

    private SearchVideoClickListener(SearchVideoActivity searchVideoActivity) {
        this.activity = searchVideoActivity;
    }

    public static View.OnClickListener create(SearchVideoActivity searchVideoActivity) {
        return new SearchVideoClickListener(searchVideoActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.onActionClick(view);
    }
}
