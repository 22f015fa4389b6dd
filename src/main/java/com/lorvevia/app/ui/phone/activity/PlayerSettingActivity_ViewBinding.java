/*
 * Binds PlayerSettingActivity's four view fields from a source view when constructed and clears
 * them on unbind. The Utils.findRequired lookups throw if an id is missing or has the wrong type,
 * naming the field in the message. The target is nulled before anything else in unbind, so a
 * second call throws IllegalStateException.
 */
package com.lorvevia.app.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.R;
import com.zcw.togglebutton.ToggleButton;

public class PlayerSettingActivity_ViewBinding implements Unbinder {
  private PlayerSettingActivity target;

  @UiThread
  public PlayerSettingActivity_ViewBinding(PlayerSettingActivity target, View source) {
    this.target = target;

    // The description strings appear in the exception message when the view is missing or of
    // another type.
    target.mPlayerSelectToggleButton = Utils.findRequiredViewAsType(source, R.id.player_select_toggle, "field 'mPlayerSelectToggleButton'", ToggleButton.class);
    target.mWifiControllerToggleButton = Utils.findRequiredViewAsType(source, R.id.wifi_switch, "field 'mWifiControllerToggleButton'", ToggleButton.class);
    target.mCacheControllerToggleButton = Utils.findRequiredViewAsType(source, R.id.cache_switch, "field 'mCacheControllerToggleButton'", ToggleButton.class);
    target.mPlayerSelectView = Utils.findRequiredView(source, R.id.player_select_view, "field 'mPlayerSelectView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat unbind is caught by the null check above.
    this.target = null;

    target.mPlayerSelectToggleButton = null;
    target.mWifiControllerToggleButton = null;
    target.mCacheControllerToggleButton = null;
    target.mPlayerSelectView = null;
  }
}
