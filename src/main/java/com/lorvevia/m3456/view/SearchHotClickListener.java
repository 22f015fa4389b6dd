/*
 * Click listener that keeps one keyword and passes it with the tapped view to
 * SearchHotView.onHotClick on every tap; the constructor is private, so create is the only
 * factory.
 */
package com.lorvevia.m3456.view;

import android.view.View;

final class SearchHotClickListener implements View.OnClickListener {

    private final SearchHotView searchHotView;

    private final String keyword;

    private SearchHotClickListener(SearchHotView searchHotView, String str) {
        this.searchHotView = searchHotView;
        this.keyword = str;
    }

    public static View.OnClickListener create(SearchHotView searchHotView, String str) {
        return new SearchHotClickListener(searchHotView, str);
    }

    @Override
    public void onClick(View view) {
        this.searchHotView.onHotClick(this.keyword, view);
    }
}
