package com.lorvevia.m3456.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.m3456.R;

/**
 * Binds the banner and divider images of PrivilegeActivity and routes submit taps to submit(View).
 * Each lookup throws when the id is missing from the layout; the quoted text names the field or
 * method in that error.
 */
public class PrivilegeActivity_ViewBinding implements Unbinder {
  private PrivilegeActivity target;

  private View submitView;

  @UiThread
  public PrivilegeActivity_ViewBinding(final PrivilegeActivity target, View source) {
    this.target = target;

    View view;
    target.banner = Utils.findRequiredViewAsType(source, R.id.privilege_banner_image, "field 'banner'", ImageView.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.privilege_divider, "field 'divider'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivilegeActivity target = this.target;
    // The target is cleared first, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.divider = null;

    // The click listener is detached so later taps no longer call into the unbound activity.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
