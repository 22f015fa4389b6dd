/*
 * Listener bound to one SearchLandscapeActivity through create; each click hands the clicked view
 * to onActionClick, so one listener can serve several views.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
  private final SearchLandscapeActivity activity;

  private SearchClickListener(SearchLandscapeActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SearchLandscapeActivity activity) {
    return new SearchClickListener(activity);
  }

  /**
   * The view is passed on so onActionClick can tell which control was tapped.
   */
  @Override public void onClick(View view) {
    activity.onActionClick(view);
  }
}
