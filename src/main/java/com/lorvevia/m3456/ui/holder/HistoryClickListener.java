/*
 * Forwards clicks on the history entry to HomeBannerHolder.onHistoryClick, which opens the history
 * screen and logs it under the holder's page tag.
 */
package com.lorvevia.m3456.ui.holder;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {
  private final HomeBannerHolder holder;

  private HistoryClickListener(HomeBannerHolder holder) {
    this.holder = holder;
  }

  public static View.OnClickListener create(HomeBannerHolder holder) {
    return new HistoryClickListener(holder);
  }

  @Override
  public void onClick(View view) {
    holder.onHistoryClick(view);
  }
}
