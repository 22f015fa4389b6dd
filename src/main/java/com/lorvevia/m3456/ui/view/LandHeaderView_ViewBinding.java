/*
 * ButterKnife binding for LandHeaderView: the constructor finds the label TextView in source and
 * stores it in target.label, failing if it is absent, and unbind clears that field and the target.
 */
package com.lorvevia.m3456.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class LandHeaderView_ViewBinding implements Unbinder {
  private LandHeaderView target;

  @UiThread
  public LandHeaderView_ViewBinding(LandHeaderView target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LandHeaderView target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
