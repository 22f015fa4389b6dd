/*
 * Connects BrandActivity to its layout for ButterKnife.bind. The constructor looks up three views
 * by id and stores them in the activity's fields, then routes clicks on the back view to
 * onBackClicked. unbind undoes both and may run only once.
 */
package com.lorvevia.app.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class BrandActivity_ViewBinding implements Unbinder {
  private BrandActivity target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View viewBack;

  @UiThread
  public BrandActivity_ViewBinding(final BrandActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredView(source, R.id.pbar_network_error_loading, "field 'loading'");
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // The description string names the target in the error ButterKnife raises when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loading = null;
    target.root = null;

    // Removing the listener drops its captured reference to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
