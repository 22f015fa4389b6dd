/*
 * Binds the fragment's five view fields to views in an inflated layout and clears them again. The
 * constructor looks up each view by its id in source and casts it to the field's type, failing if
 * a required view is missing. unbind sets the fields to null and throws if the bindings were
 * already cleared, so it may be called only once per binding.
 */
package com.lorvevia.m3456.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.ui.view.SearchHistoryLandscapeView;
import com.lorvevia.m3456.ui.view.SearchHotLandscapeView;

public class MainSearchFragment_ViewBinding implements Unbinder {
  private MainSearchFragment target;

  @UiThread
  public MainSearchFragment_ViewBinding(MainSearchFragment target, View source) {
    this.target = target;

    target.searchHistoryView = Utils.findRequiredViewAsType(source, R.id.search_history, "field 'searchHistoryView'", SearchHistoryLandscapeView.class);
    target.searchHotView = Utils.findRequiredViewAsType(source, R.id.search_hotwords, "field 'searchHotView'", SearchHotLandscapeView.class);
    target.mSearchName = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchName'", EditText.class);
    target.mRvSearchVideoList = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mRvSearchVideoList'", RecyclerView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.search_action, "field 'btnAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a second unbind hit the exception above.
    this.target = null;

    target.searchHistoryView = null;
    target.searchHotView = null;
    target.mSearchName = null;
    target.mRvSearchVideoList = null;
    target.btnAction = null;
  }
}
