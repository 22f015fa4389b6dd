/*
 * Click handler for one recent-search item: create captures the panel, keyword and list position,
 * and onClick hands them to SearchHistoryLandscapeView.onKeywordClick.
 */
package com.lorvevia.m3456.ui.view;

import android.view.View;

final class KeywordClickListener implements View.OnClickListener {
    private final SearchHistoryLandscapeView view;
    private final String keyword;
    private final int position;

    private KeywordClickListener(SearchHistoryLandscapeView view, String keyword, int position) {
        this.view = view;
        this.keyword = keyword;
        this.position = position;
    }

    public static View.OnClickListener create(SearchHistoryLandscapeView view, String keyword, int position) {
        return new KeywordClickListener(view, keyword, position);
    }

    @Override
    public void onClick(View v) {
        // The position is the keyword's index in the list given to setKeywords.
        view.onKeywordClick(keyword, position, v);
    }
}
