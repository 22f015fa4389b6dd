/*
 * Links a SearchHotView to views under a given root. The constructor finds the title and the two
 * item columns by id and assigns them to the target's fields. unbind nulls those fields and its
 * own target reference, and it may be called only once.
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

public class SearchHotView_ViewBinding implements Unbinder {
  private SearchHotView target;

  @UiThread
  public SearchHotView_ViewBinding(SearchHotView target, View source) {
    this.target = target;

    // The quoted description appears in the exception if a view is missing or has the wrong type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.containerLeft = Utils.findRequiredViewAsType(source, R.id.item_container_left, "field 'containerLeft'", LinearLayout.class);
    target.containerRight = Utils.findRequiredViewAsType(source, R.id.item_container_right, "field 'containerRight'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHotView target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.containerLeft = null;
    target.containerRight = null;
  }
}
