/*
 * Wires the post button of CommentListActivity to onPostClick and passes the clicked view along.
 * The activity finds its other views itself, so no fields are assigned here. unbind drops the
 * listener and may be called only once.
 */
package com.lorvevia.app.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class CommentListActivity_ViewBinding implements Unbinder {
  private CommentListActivity target;

  /**
   * Held only so unbind can detach its listener.
   */
  private View viewPostComment;

  @UiThread
  public CommentListActivity_ViewBinding(final CommentListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_post_comment, "method 'onPostClick'");
    viewPostComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPostClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second call because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewPostComment.setOnClickListener(null);
    viewPostComment = null;
  }
}
