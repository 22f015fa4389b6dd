/*
 * Sets a BrandVideoRow's left and right tiles from the views under source, and sets them back to
 * null on unbind.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class BrandVideoRow_ViewBinding implements Unbinder {
  private BrandVideoRow target;

  @UiThread
  public BrandVideoRow_ViewBinding(BrandVideoRow target, View source) {
    this.target = target;

    target.left = Utils.findRequiredViewAsType(source, R.id.video_left, "field 'left'", BrandVideoItem.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.video_right, "field 'right'", BrandVideoItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandVideoRow target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left = null;
    target.right = null;
  }
}
