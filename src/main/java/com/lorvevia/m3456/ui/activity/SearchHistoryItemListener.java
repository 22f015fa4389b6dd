/*
 * Takes a keyword picked in SearchHistoryLandscapeView and hands it to
 * SearchLandscapeActivity.onHistoryWordClick, so history picks reach a different handler than
 * hot-word picks; create returns a fresh listener bound to the given activity.
 */
package com.lorvevia.m3456.ui.activity;

import com.lorvevia.m3456.ui.view.SearchHistoryLandscapeView;

final class SearchHistoryItemListener implements SearchHistoryLandscapeView.OnItemClickListener {
    private final SearchLandscapeActivity activity;

    private SearchHistoryItemListener(SearchLandscapeActivity activity) {
        this.activity = activity;
    }

    public static SearchHistoryLandscapeView.OnItemClickListener create(SearchLandscapeActivity activity) {
        return new SearchHistoryItemListener(activity);
    }

    @Override
    public void onKeywordSelected(String word) {
        activity.onHistoryWordClick(word);
    }
}
