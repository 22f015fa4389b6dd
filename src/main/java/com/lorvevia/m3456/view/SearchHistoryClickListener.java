/*
 * Click listener that keeps one keyword and, on each tap, hands it with the tapped view to
 * SearchHistoryView.onHistoryClick; create is the only way to build one, since the constructor is
 * private.
 */
package com.lorvevia.m3456.view;

import android.view.View;

final class SearchHistoryClickListener implements View.OnClickListener {

    private final SearchHistoryView searchHistoryView;

    private final String keyword;

    private SearchHistoryClickListener(SearchHistoryView searchHistoryView, String str) {
        this.searchHistoryView = searchHistoryView;
        this.keyword = str;
    }

    public static View.OnClickListener create(SearchHistoryView searchHistoryView, String str) {
        return new SearchHistoryClickListener(searchHistoryView, str);
    }

    @Override
    public void onClick(View view) {
        this.searchHistoryView.onHistoryClick(this.keyword, view);
    }
}
