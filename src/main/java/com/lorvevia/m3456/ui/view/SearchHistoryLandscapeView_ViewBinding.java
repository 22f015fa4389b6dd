/*
 * ButterKnife binding for SearchHistoryLandscapeView, created when its init calls
 * ButterKnife.bind. The constructor fills title, container and searchNotFound from the views with
 * matching ids in source and fails if any is missing. unbind nulls those three fields and the
 * target.
 */
package com.lorvevia.m3456.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class SearchHistoryLandscapeView_ViewBinding implements Unbinder {
  private SearchHistoryLandscapeView target;

  @UiThread
  public SearchHistoryLandscapeView_ViewBinding(SearchHistoryLandscapeView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'container'", LinearLayout.class);
    // searchNotFound is looked up as a plain View, so no type is checked.
    target.searchNotFound = Utils.findRequiredView(source, R.id.search_not_found, "field 'searchNotFound'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryLandscapeView target = this.target;
    // Unbinding twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.container = null;
    target.searchNotFound = null;
  }
}
