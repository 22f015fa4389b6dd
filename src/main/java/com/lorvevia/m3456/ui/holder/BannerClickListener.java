/*
 * Click listener that captures one banner's link, title and slot index at bind time. It forwards
 * them, with the clicked view, to HomeBannerHolder.onBannerClick, which does the navigation and
 * tracking.
 */
package com.lorvevia.m3456.ui.holder;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
  private final HomeBannerHolder holder;
  private final String url;
  private final String title;
  private final int position;

  private BannerClickListener(HomeBannerHolder holder, String url, String title,
      int position) {
    this.holder = holder;
    this.url = url;
    this.title = title;
    this.position = position;
  }

  public static View.OnClickListener create(HomeBannerHolder holder, String url, String title,
      int position) {
    return new BannerClickListener(holder, url, title, position);
  }

  @Override
  public void onClick(View view) {
    holder.onBannerClick(url, title, position, view);
  }
}
