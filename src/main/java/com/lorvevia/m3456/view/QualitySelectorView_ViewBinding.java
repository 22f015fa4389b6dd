/*
 * Assigns the uhd and hd TextViews of a QualitySelectorView from a source view by id, failing if
 * either view is missing or is not a TextView. unbind clears both once and throws if called again.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class QualitySelectorView_ViewBinding implements Unbinder {
  private QualitySelectorView target;

  @UiThread
  public QualitySelectorView_ViewBinding(QualitySelectorView target, View source) {
    this.target = target;

    target.uhd = Utils.findRequiredViewAsType(source, R.id.uhd, "field 'uhd'", TextView.class);
    target.hd = Utils.findRequiredViewAsType(source, R.id.hd, "field 'hd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QualitySelectorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.uhd = null;
    target.hd = null;
  }
}
