package com.lorvevia.m3456.ui.holder;

import android.view.View;

/**
 * Forwards search taps to the holder's package-private handler.
 */
final class SearchClickListener implements View.OnClickListener {
  private final HomeBannerHolder holder;

  private SearchClickListener(HomeBannerHolder holder) {
    this.holder = holder;
  }

  public static View.OnClickListener create(HomeBannerHolder holder) {
    return new SearchClickListener(holder);
  }

  @Override
  public void onClick(View view) {
    holder.onSearchClick(view);
  }
}
