/*
 * Relays scroll changes from CustomScrollView to SearchVideoActivity.onScrollChanged on the
 * activity given at creation.
 */
package com.lorvevia.app.ui.phone.activity;

import com.lorvevia.m3456.view.CustomScrollView;

final class SearchScrollListener implements CustomScrollView.OnScrollChangedListener {
    private final SearchVideoActivity activity;

    private SearchScrollListener(SearchVideoActivity searchVideoActivity) {
        this.activity = searchVideoActivity;
    }

    public static CustomScrollView.OnScrollChangedListener create(SearchVideoActivity searchVideoActivity) {
        return new SearchScrollListener(searchVideoActivity);
    }

    @Override // com.lorvevia.m3456.view.CustomScrollView.OnScrollChangedListener
    public void onScrollChanged(int i, int i2, int i3, int i4) {
        // All four ints go through in the order they are received, so the activity's method must
        // read them in the order CustomScrollView reports them.
        this.activity.onScrollChanged(i, i2, i3, i4);
    }
}
