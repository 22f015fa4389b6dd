/*
 * Connects a settings toggle button to SettingLandscapeActivity: create binds the activity, and
 * each toggle passes the new on/off state on to toggleSleepControl.
 */
package com.lorvevia.m3456.ui.activity;

import com.zcw.togglebutton.ToggleButton;

final class SleepControlToggleListener implements ToggleButton.OnToggleChanged {
  private final SettingLandscapeActivity activity;

  private SleepControlToggleListener(SettingLandscapeActivity activity) {
    this.activity = activity;
  }

  public static ToggleButton.OnToggleChanged create(SettingLandscapeActivity activity) {
    return new SleepControlToggleListener(activity);
  }

  /**
   * The boolean comes from the toggle library and is the button's state after the change.
   */
  @Override public void onToggle(boolean enable) {
    activity.toggleSleepControl(enable);
  }
}
