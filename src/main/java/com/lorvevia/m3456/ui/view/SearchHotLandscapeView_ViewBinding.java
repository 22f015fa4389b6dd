/*
 * ButterKnife binding for SearchHotLandscapeView, created when its init calls ButterKnife.bind.
 * The constructor fills title, containerLeft and containerRight from the views with matching ids
 * in source and fails if any is missing or has the wrong type. unbind nulls those fields and the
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

public class SearchHotLandscapeView_ViewBinding implements Unbinder {
  private SearchHotLandscapeView target;

  @UiThread
  public SearchHotLandscapeView_ViewBinding(SearchHotLandscapeView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.containerLeft = Utils.findRequiredViewAsType(source, R.id.item_container_left, "field 'containerLeft'", LinearLayout.class);
    target.containerRight = Utils.findRequiredViewAsType(source, R.id.item_container_right, "field 'containerRight'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHotLandscapeView target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.containerLeft = null;
    target.containerRight = null;
  }
}
