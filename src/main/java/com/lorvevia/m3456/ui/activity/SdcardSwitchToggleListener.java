/*
 * Connects the settings screen's toggle button to one setting: create binds a
 * SettingLandscapeActivity, and each toggle passes the new on/off state to setSdcardSwitchEnabled.
 */
package com.lorvevia.m3456.ui.activity;

import com.zcw.togglebutton.ToggleButton;

final class SdcardSwitchToggleListener implements ToggleButton.OnToggleChanged {
  private final SettingLandscapeActivity activity;

  private SdcardSwitchToggleListener(SettingLandscapeActivity activity) {
    this.activity = activity;
  }

  /**
   * Returns the library's listener type, so callers never see this class, whose constructor is
   * private.
   */
  public static ToggleButton.OnToggleChanged create(SettingLandscapeActivity activity) {
    return new SdcardSwitchToggleListener(activity);
  }

  @Override public void onToggle(boolean enable) {
    activity.setSdcardSwitchEnabled(enable);
  }
}
