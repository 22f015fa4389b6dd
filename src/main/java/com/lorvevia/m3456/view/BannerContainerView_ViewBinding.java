/*
 * Fills the banners array with the views banner1, banner2 and banner3 from source, in that order,
 * and sets it to null on unbind. The order matters: setBanners puts "left" in index 0, "right-top"
 * in 1 and "right-bottom" in 2.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class BannerContainerView_ViewBinding implements Unbinder {
  private BannerContainerView target;

  @UiThread
  public BannerContainerView_ViewBinding(BannerContainerView target, View source) {
    this.target = target;

    target.banners = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banners'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.banner2, "field 'banners'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.banner3, "field 'banners'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerContainerView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banners = null;
  }
}
