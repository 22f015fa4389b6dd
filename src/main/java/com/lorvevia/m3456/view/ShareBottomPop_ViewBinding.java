/*
 * Connects a ShareBottomPop to views under a given root. Each of the six share buttons is found by
 * id, stored on the matching target field and in a private field, and given a debouncing click
 * listener that calls the matching handler. The cancel and empty views get listeners but no target
 * field. unbind undoes all of this and may run only once.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class ShareBottomPop_ViewBinding implements Unbinder {
  private ShareBottomPop target;

  /**
   * These private references let unbind remove every listener, including those on cancel and
   * empty, which the target does not hold.
   */
  private View shareMomentView;

  private View shareWechatView;

  private View shareQqView;

  private View shareQzoneView;

  private View shareWeiboView;

  private View shareLinkView;

  private View cancelView;

  private View emptyView;

  @UiThread
  public ShareBottomPop_ViewBinding(ShareBottomPop target, View source) {
    this.target = target;

    // One local is reused for each lookup. Each listener calls the target parameter, not
    // this.target, so nulling the field alone would not stop clicks. That is why unbind removes
    // the listeners explicitly.
    View view;
    // The description names both the field and the method. The lookup's exception shows it if the
    // id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.share_moment, "field 'moment' and method 'shareToMoment'");
    target.moment = view;
    shareMomentView = view;
    // Butter Knife's DebouncingOnClickListener suppresses a click that follows another too closely
    // and otherwise calls doClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToMoment(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'wechat' and method 'shareToWechat'");
    target.wechat = view;
    shareWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToWechat(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "field 'qq' and method 'shareToQQ'");
    target.qq = view;
    shareQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToQQ(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qzone, "field 'qzone' and method 'shareToQzone'");
    target.qzone = view;
    shareQzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToQzone(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weibo, "field 'weibo' and method 'shareToWeibo'");
    target.weibo = view;
    shareWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToWeibo(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_link, "field 'link' and method 'shareToLink'");
    target.link = view;
    shareLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToLink(v);
      }
    });
    // Cancel and empty bind only a method, so no target field is set for them.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.empty, "method 'empty'");
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.empty();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareBottomPop target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moment = null;
    target.wechat = null;
    target.qq = null;
    target.qzone = null;
    target.weibo = null;
    target.link = null;

    // Removing each listener drops its captured reference to the popup. The held view is then
    // nulled.
    shareMomentView.setOnClickListener(null);
    shareMomentView = null;
    shareWechatView.setOnClickListener(null);
    shareWechatView = null;
    shareQqView.setOnClickListener(null);
    shareQqView = null;
    shareQzoneView.setOnClickListener(null);
    shareQzoneView = null;
    shareWeiboView.setOnClickListener(null);
    shareWeiboView = null;
    shareLinkView.setOnClickListener(null);
    shareLinkView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
