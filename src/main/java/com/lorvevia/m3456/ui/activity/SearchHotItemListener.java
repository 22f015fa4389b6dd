/*
 * Passes a keyword chosen in SearchHotLandscapeView to SearchLandscapeActivity.onHotWordClick on
 * the bound activity; create makes a new listener on every call.
 */
package com.lorvevia.m3456.ui.activity;

import com.lorvevia.m3456.ui.view.SearchHotLandscapeView;

final class SearchHotItemListener implements SearchHotLandscapeView.OnItemClickListener {
    private final SearchLandscapeActivity activity;

    private SearchHotItemListener(SearchLandscapeActivity activity) {
        this.activity = activity;
    }

    public static SearchHotLandscapeView.OnItemClickListener create(SearchLandscapeActivity activity) {
        return new SearchHotItemListener(activity);
    }

    @Override
    public void onKeywordSelected(String word) {
        activity.onHotWordClick(word);
    }
}
