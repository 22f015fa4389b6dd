/*
 * Connects an UpgradeDialog to its layout: the message text view is stored into the dialog, and
 * the cancel and OK buttons get debouncing listeners that pass the clicked view to onCancelClick
 * and onOkClick. unbind may run once; it clears the message field and detaches both listeners.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class UpgradeDialog_ViewBinding implements Unbinder {
  private UpgradeDialog target;

  /**
   * Button references are kept only so unbind can detach their listeners; the dialog has no fields
   * for them.
   */
  private View cancelView;

  private View okView;

  @UiThread
  public UpgradeDialog_ViewBinding(final UpgradeDialog target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'message'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_ok, "method 'onOkClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeDialog target = this.target;
    // A null target marks bindings that were already released, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
