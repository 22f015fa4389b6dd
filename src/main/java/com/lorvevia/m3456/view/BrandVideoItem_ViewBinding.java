/*
 * Sets a BrandVideoItem's thumbnail, title and background fields from the views under source, and
 * sets them back to null on unbind. A missing id throws an error naming the field.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;

public class BrandVideoItem_ViewBinding implements Unbinder {
  private BrandVideoItem target;

  @UiThread
  public BrandVideoItem_ViewBinding(BrandVideoItem target, View source) {
    this.target = target;

    target.mVideoImg = Utils.findRequiredViewAsType(source, R.id.item_iv_play_list_image, "field 'mVideoImg'", RoundedImageView.class);
    target.mVideoName = Utils.findRequiredViewAsType(source, R.id.item_tv_play_list_title, "field 'mVideoName'", TextView.class);
    // bg is bound without a type check because it is declared as plain View.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandVideoItem target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoImg = null;
    target.mVideoName = null;
    target.bg = null;
  }
}
