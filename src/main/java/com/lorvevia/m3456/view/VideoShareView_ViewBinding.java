/*
 * Attaches debouncing click listeners to the four share buttons of a VideoShareView, each passing
 * the clicked view to the matching share method. It keeps the button references so unbind can
 * detach the listeners. No target fields are assigned, and unbind works once and throws if called
 * again.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class VideoShareView_ViewBinding implements Unbinder {
  private VideoShareView target;

  private View wechatView;

  private View momentView;

  private View qqView;

  private View weiboView;

  @UiThread
  public VideoShareView_ViewBinding(final VideoShareView target, View source) {
    this.target = target;

    // One local is reused for every lookup; the per-button fields keep the references that unbind
    // needs.
    View view;
    view = Utils.findRequiredView(source, R.id.share_wechat, "method 'shareToWechat'");
    wechatView = view;
    // Forwarding p0 matters, because each share method disables the clicked button itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWechat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_moment, "method 'shareToMoment'");
    momentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToMoment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "method 'shareToQQ'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToQQ(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weibo, "method 'shareToWeibo'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWeibo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoShareView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the null check above, before it touches
    // the already-nulled button fields.
    this.target = null;

    wechatView.setOnClickListener(null);
    wechatView = null;
    momentView.setOnClickListener(null);
    momentView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
  }
}
