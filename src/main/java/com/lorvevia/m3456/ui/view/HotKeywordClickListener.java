/*
 * Click handler for one hot-keyword item: create captures the panel, keyword and list position,
 * and onClick hands them to SearchHotLandscapeView.onKeywordClick.
 */
package com.lorvevia.m3456.ui.view;

import android.view.View;

final class HotKeywordClickListener implements View.OnClickListener {
    private final SearchHotLandscapeView view;
    private final String keyword;
    private final int position;

    private HotKeywordClickListener(SearchHotLandscapeView view, String keyword, int position) {
        this.view = view;
        this.keyword = keyword;
        this.position = position;
    }

    public static View.OnClickListener create(SearchHotLandscapeView view, String keyword, int position) {
        return new HotKeywordClickListener(view, keyword, position);
    }

    @Override
    public void onClick(View v) {
        // The position is the keyword's index in the list given to setKeywords.
        view.onKeywordClick(keyword, position, v);
    }
}
