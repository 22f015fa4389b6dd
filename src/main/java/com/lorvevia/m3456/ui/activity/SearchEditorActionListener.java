/*
 * Relays a TextView's keyboard editor actions to SearchLandscapeActivity.onEditorAction and
 * returns its boolean, which tells the TextView whether the action was handled; create binds a new
 * listener to the given activity.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final SearchLandscapeActivity activity;

    private SearchEditorActionListener(SearchLandscapeActivity activity) {
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(SearchLandscapeActivity activity) {
        return new SearchEditorActionListener(activity);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return activity.onEditorAction(v, actionId, event);
    }
}
