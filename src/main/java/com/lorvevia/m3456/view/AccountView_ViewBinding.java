/*
 * Sets an AccountView's avatar and name fields to the views with those ids under source, and sets
 * them back to null on unbind.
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

public class AccountView_ViewBinding implements Unbinder {
  private AccountView target;

  @UiThread
  public AccountView_ViewBinding(AccountView target, View source) {
    this.target = target;

    // If a view with this id is missing from source, findRequiredViewAsType throws an error naming
    // the field.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountView target = this.target;
    // Each binding can be unbound only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
  }
}
