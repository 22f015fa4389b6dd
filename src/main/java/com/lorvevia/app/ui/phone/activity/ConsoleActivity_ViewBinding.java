/*
 * Connects ConsoleActivity to its layout for ButterKnife.bind. The constructor looks up ten check
 * boxes by id and assigns them to the activity's fields. It then attaches debouncing click
 * listeners to four buttons, which forward to reset, addCounts, cleanCache and enablePrevideo.
 * unbind clears the same fields, detaches the four listeners and may run only once. The button
 * views are held here only so their listeners can be removed.
 */
package com.lorvevia.app.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class ConsoleActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as released.
   */
  private ConsoleActivity target;

  /**
   * Like the three view fields below, kept only so unbind can remove the listener set on it.
   */
  private View viewReset;

  private View viewAddPlayCounts;

  private View viewCleanCache;

  private View viewEnablePreVideo;

  @UiThread
  public ConsoleActivity_ViewBinding(final ConsoleActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with ButterKnife's error naming the field if the id is absent or is not a
    // CheckBox, so the layout must contain all ten boxes.
    target.gdtTest = Utils.findRequiredViewAsType(source, R.id.gdt_test, "field 'gdtTest'", CheckBox.class);
    target.bannerTest = Utils.findRequiredViewAsType(source, R.id.banner_test, "field 'bannerTest'", CheckBox.class);
    target.albumTest = Utils.findRequiredViewAsType(source, R.id.album_test, "field 'albumTest'", CheckBox.class);
    target.recommandAlbumTest = Utils.findRequiredViewAsType(source, R.id.recommend_album_test, "field 'recommandAlbumTest'", CheckBox.class);
    target.dspSplashTest = Utils.findRequiredViewAsType(source, R.id.dsp_splash_test, "field 'dspSplashTest'", CheckBox.class);
    target.dspBannerTest = Utils.findRequiredViewAsType(source, R.id.dsp_banner_test, "field 'dspBannerTest'", CheckBox.class);
    target.newMediaPlayer = Utils.findRequiredViewAsType(source, R.id.new_mediaplayer, "field 'newMediaPlayer'", CheckBox.class);
    target.defaultMediaPlayer = Utils.findRequiredViewAsType(source, R.id.default_mediaplayer, "field 'defaultMediaPlayer'", CheckBox.class);
    target.muTest = Utils.findRequiredViewAsType(source, R.id.mu_ad, "field 'muTest'", CheckBox.class);
    target.baiduTest = Utils.findRequiredViewAsType(source, R.id.baidu_test, "field 'baiduTest'", CheckBox.class);
    // The view variable is reused for each button, and each button is copied to its own field
    // before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.reset, "method 'reset'");
    viewReset = view;
    // DebouncingOnClickListener debounces repeated clicks; reset takes no argument, so the clicked
    // view is not forwarded.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.reset();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_play_counts, "method 'addCounts'");
    viewAddPlayCounts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // addCounts, cleanCache and enablePrevideo receive the clicked view, so addCounts can pass
        // it to AppUtils.disableViewShort.
        target.addCounts(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_cache, "method 'cleanCache'");
    viewCleanCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cleanCache(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.enable_pre_video, "method 'enablePrevideo'");
    viewEnablePreVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.enablePrevideo(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsoleActivity target = this.target;
    // Throws on a second call, because the first call set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to its check boxes.
    target.gdtTest = null;
    target.bannerTest = null;
    target.albumTest = null;
    target.recommandAlbumTest = null;
    target.dspSplashTest = null;
    target.dspBannerTest = null;
    target.newMediaPlayer = null;
    target.defaultMediaPlayer = null;
    target.muTest = null;
    target.baiduTest = null;

    // Detaching the listeners drops their captured references to the activity.
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewAddPlayCounts.setOnClickListener(null);
    viewAddPlayCounts = null;
    viewCleanCache.setOnClickListener(null);
    viewCleanCache = null;
    viewEnablePreVideo.setOnClickListener(null);
    viewEnablePreVideo = null;
  }
}
