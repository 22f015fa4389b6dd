/*
 * Sets the six fields of a BrandHeaderView from the views under source, and sets all six back to
 * null on unbind. Missing ids throw at bind time, so a layout that drops one of them fails at once
 * instead of later in bindStyle.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class BrandHeaderView_ViewBinding implements Unbinder {
  private BrandHeaderView target;

  @UiThread
  public BrandHeaderView_ViewBinding(BrandHeaderView target, View source) {
    this.target = target;

    // findRequiredView has no type check because background and btnPlay are declared as plain
    // View.
    target.background = Utils.findRequiredView(source, R.id.header_background, "field 'background'");
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.zone_desc, "field 'desc'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.zone_icon, "field 'badge'", ImageView.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.zone_header, "field 'headerContainer'", RelativeLayout.class);
    target.btnPlay = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandHeaderView target = this.target;
    // Each binding can be unbound only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.headerImage = null;
    target.desc = null;
    target.badge = null;
    target.headerContainer = null;
    target.btnPlay = null;
  }
}
