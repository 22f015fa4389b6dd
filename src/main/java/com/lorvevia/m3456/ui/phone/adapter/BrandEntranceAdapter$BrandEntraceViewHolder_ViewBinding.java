/*
 * Finds the image view with id imageview and the text view with id title in the given root and
 * assigns them to the holder; the lookup fails if either is missing or has the wrong type. unbind
 * nulls both fields and drops the holder reference, and calling it a second time throws
 * IllegalStateException.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class BrandEntranceAdapter$BrandEntraceViewHolder_ViewBinding implements Unbinder {
  private BrandEntranceAdapter.BrandEntraceViewHolder target;

  @UiThread
  public BrandEntranceAdapter$BrandEntraceViewHolder_ViewBinding(BrandEntranceAdapter.BrandEntraceViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandEntranceAdapter.BrandEntraceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
  }
}
