/*
 * Links a ThemeSelectorView to its two theme items. The constructor finds the pony and default
 * ThemeItemView children by id and assigns them to the target's fields. unbind nulls those fields
 * and its own target reference, and may run only once.
 */
package com.lorvevia.m3456.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;

public class ThemeSelectorView_ViewBinding implements Unbinder {
  private ThemeSelectorView target;

  @UiThread
  public ThemeSelectorView_ViewBinding(ThemeSelectorView target, View source) {
    this.target = target;

    // Each lookup fails with an exception quoting its field description if the id is missing or
    // the view is not a ThemeItemView.
    target.pony = Utils.findRequiredViewAsType(source, R.id.theme_pony, "field 'pony'", ThemeItemView.class);
    target.defaultTheme = Utils.findRequiredViewAsType(source, R.id.theme_default, "field 'defaultTheme'", ThemeItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeSelectorView target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pony = null;
    target.defaultTheme = null;
  }
}
