/*
 * Assigns a VideoRow's left and right VideoItem fields from the source hierarchy, checking that
 * each found view is a VideoItem, and nulls them on the single allowed unbind call. No click
 * listeners are involved.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class VideoRow_ViewBinding implements Unbinder {
  private VideoRow target;

  @UiThread
  public VideoRow_ViewBinding(VideoRow target, View source) {
    this.target = target;

    target.left = Utils.findRequiredViewAsType(source, R.id.video_left, "field 'left'", VideoItem.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.video_right, "field 'right'", VideoItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRow target = this.target;
    // Throws on a second unbind, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left = null;
    target.right = null;
  }
}
