/*
 * Links a SearchHistoryView to views under a given root. The constructor finds the title, the left
 * and right item columns and the not-found view by id, and stores each one on the target's fields.
 * unbind clears those fields again. The binding keeps a reference to the target only until unbind
 * runs.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class SearchHistoryView_ViewBinding implements Unbinder {
  private SearchHistoryView target;

  @UiThread
  public SearchHistoryView_ViewBinding(SearchHistoryView target, View source) {
    this.target = target;

    // If a view is missing or has the wrong type, the lookup fails with an exception whose message
    // includes the quoted field description.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.containerLeft = Utils.findRequiredViewAsType(source, R.id.item_container_left, "field 'containerLeft'", LinearLayout.class);
    target.containerRight = Utils.findRequiredViewAsType(source, R.id.item_container_right, "field 'containerRight'", LinearLayout.class);
    // searchNotFound is looked up without a type check because the target field is a plain View.
    target.searchNotFound = Utils.findRequiredView(source, R.id.search_not_found, "field 'searchNotFound'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryView target = this.target;
    // The first unbind nulls this.target, so a second call fails here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.containerLeft = null;
    target.containerRight = null;
    target.searchNotFound = null;
  }
}
