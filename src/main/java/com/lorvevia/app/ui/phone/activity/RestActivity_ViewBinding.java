/*
 * Finds the unlock button and background image in the source view and casts each to ImageView for
 * RestActivity's fields. It attaches debouncing click listeners that call clickUnlickBtn and
 * clickBg. Each view is stored so unbind can remove its listener. unbind nulls the target first,
 * so calling it twice throws IllegalStateException.
 */
package com.lorvevia.app.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class RestActivity_ViewBinding implements Unbinder {
  private RestActivity target;

  private View buttonView;

  private View bgView;

  @UiThread
  public RestActivity_ViewBinding(final RestActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so the description names both for
    // error messages.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'clickUnlickBtn'");
    // castView throws if the view is not an ImageView.
    target.button = Utils.castView(view, R.id.button, "field 'button'", ImageView.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUnlickBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.bg, "field 'bg' and method 'clickBg'");
    target.bg = Utils.castView(view, R.id.bg, "field 'bg'", ImageView.class);
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.bg = null;

    // The listeners are removed after the target fields are cleared, so the views no longer call
    // back into the activity.
    buttonView.setOnClickListener(null);
    buttonView = null;
    bgView.setOnClickListener(null);
    bgView = null;
  }
}
