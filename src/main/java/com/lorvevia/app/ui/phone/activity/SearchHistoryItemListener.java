/*
 * Connects the item callback of SearchHistoryView to SearchVideoActivity.searchKeyword, so
 * selecting a stored keyword runs a search with it.
 */
package com.lorvevia.app.ui.phone.activity;

import com.lorvevia.m3456.view.SearchHistoryView;

final class SearchHistoryItemListener implements SearchHistoryView.OnItemClickListener {
    private final SearchVideoActivity activity;

    private SearchHistoryItemListener(SearchVideoActivity searchVideoActivity) {
        this.activity = searchVideoActivity;
    }

    public static SearchHistoryView.OnItemClickListener create(SearchVideoActivity searchVideoActivity) {
        return new SearchHistoryItemListener(searchVideoActivity);
    }

    @Override // com.lorvevia.m3456.view.SearchHistoryView.OnItemClickListener
    public void onKeywordSelected(String str) {
        // The keyword is passed on unchanged. This listener does no checks on it, for null or
        // empty strings included.
        this.activity.searchKeyword(str);
    }
}
