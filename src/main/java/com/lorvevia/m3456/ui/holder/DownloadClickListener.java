/*
 * Forwards clicks on the cached-downloads entry to HomeBannerHolder.onDownloadClick, which logs
 * the click under the holder's current page tag.
 */
package com.lorvevia.m3456.ui.holder;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
  private final HomeBannerHolder holder;

  private DownloadClickListener(HomeBannerHolder holder) {
    this.holder = holder;
  }

  public static View.OnClickListener create(HomeBannerHolder holder) {
    return new DownloadClickListener(holder);
  }

  @Override
  public void onClick(View view) {
    holder.onDownloadClick(view);
  }
}
