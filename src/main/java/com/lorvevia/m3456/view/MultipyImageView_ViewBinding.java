/*
 * Wires a MultipyImageView's fields to views found under a source view, and clears them again on
 * unbind. The constructor looks up two row views and six RoundedImageView children by id and
 * stores them on the target. unbind drops the target reference first and then nulls those fields,
 * so a second call fails.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;

public class MultipyImageView_ViewBinding implements Unbinder {
  private MultipyImageView target;

  @UiThread
  public MultipyImageView_ViewBinding(MultipyImageView target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent under source, so a layout lacking row0 or row1
    // fails here rather than later.
    target.row0 = Utils.findRequiredView(source, R.id.row0, "field 'row0'");
    target.row1 = Utils.findRequiredView(source, R.id.row1, "field 'row1'");
    // The array follows image0 through image5 in order, so imageViews[i] is the view with id image
    // i; each typed lookup also fails if that view is not a RoundedImageView.
    target.imageViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.image0, "field 'imageViews'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image1, "field 'imageViews'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image2, "field 'imageViews'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image3, "field 'imageViews'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image4, "field 'imageViews'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image5, "field 'imageViews'", RoundedImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MultipyImageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.row0 = null;
    target.row1 = null;
    target.imageViews = null;
  }
}
