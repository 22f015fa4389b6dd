/*
 * ButterKnife binding for EmptyHintView: the constructor finds the tv_not_found TextView in source
 * and stores it in target.hint, failing if it is absent, and unbind clears that field and the
 * target.
 */
package com.lorvevia.m3456.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class EmptyHintView_ViewBinding implements Unbinder {
  private EmptyHintView target;

  @UiThread
  public EmptyHintView_ViewBinding(EmptyHintView target, View source) {
    this.target = target;

    target.hint = Utils.findRequiredViewAsType(source, R.id.tv_not_found, "field 'hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyHintView target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
  }
}
