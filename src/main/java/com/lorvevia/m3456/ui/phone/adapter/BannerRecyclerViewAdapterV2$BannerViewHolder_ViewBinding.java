/*
 * Looks up the three banner image views by id in the given root and stores them in the holder's
 * banners array in the order banner1, banner2, banner3; the lookup fails if any view is missing or
 * is not an ImageView. unbind nulls that array and drops this binding's reference to the holder,
 * and calling unbind a second time throws IllegalStateException.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class BannerRecyclerViewAdapterV2$BannerViewHolder_ViewBinding implements Unbinder {
  private BannerRecyclerViewAdapterV2.BannerViewHolder target;

  @UiThread
  public BannerRecyclerViewAdapterV2$BannerViewHolder_ViewBinding(BannerRecyclerViewAdapterV2.BannerViewHolder target,
      View source) {
    this.target = target;

    target.banners = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banners'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.banner2, "field 'banners'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.banner3, "field 'banners'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerRecyclerViewAdapterV2.BannerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banners = null;
  }
}
