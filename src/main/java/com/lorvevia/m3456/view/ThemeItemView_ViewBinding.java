/*
 * Links a ThemeItemView to views under a given root. The constructor finds the rounded cover, the
 * checkbox and the title by id and assigns them to the target's fields, checking each type. unbind
 * nulls the fields and its own target reference, and may run only once.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;

public class ThemeItemView_ViewBinding implements Unbinder {
  private ThemeItemView target;

  @UiThread
  public ThemeItemView_ViewBinding(ThemeItemView target, View source) {
    this.target = target;

    // If the cover view is missing or is not a RoundedImageView, the lookup fails with an
    // exception that quotes the field description.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RoundedImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeItemView target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.checkbox = null;
    target.title = null;
  }
}
