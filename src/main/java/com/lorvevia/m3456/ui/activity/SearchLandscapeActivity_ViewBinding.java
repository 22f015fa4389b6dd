/*
 * Looks up the activity's six view fields by id in the given root view and assigns them, failing
 * on a missing view or a wrong type. unbind nulls those fields and the target, so it can run once.
 */
package com.lorvevia.m3456.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;
import com.lorvevia.m3456.ui.view.SearchHistoryLandscapeView;
import com.lorvevia.m3456.ui.view.SearchHotLandscapeView;

public class SearchLandscapeActivity_ViewBinding implements Unbinder {
  private SearchLandscapeActivity target;

  @UiThread
  public SearchLandscapeActivity_ViewBinding(SearchLandscapeActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception raised when the id is absent or has
    // another type.
    target.searchHistoryView = Utils.findRequiredViewAsType(source, R.id.search_history, "field 'searchHistoryView'", SearchHistoryLandscapeView.class);
    target.searchHotView = Utils.findRequiredViewAsType(source, R.id.search_hotwords, "field 'searchHotView'", SearchHotLandscapeView.class);
    target.mSearchName = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchName'", EditText.class);
    target.mRvSearchVideoList = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mRvSearchVideoList'", RecyclerView.class);
    // mBack is a plain View, so only its presence is checked.
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.search_action, "field 'btnAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLandscapeActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchHistoryView = null;
    target.searchHotView = null;
    target.mSearchName = null;
    target.mRvSearchVideoList = null;
    target.mBack = null;
    target.btnAction = null;
  }
}
