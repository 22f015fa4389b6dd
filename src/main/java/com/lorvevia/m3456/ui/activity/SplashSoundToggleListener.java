/*
 * Connects a settings toggle button to SettingLandscapeActivity: create binds the activity, and
 * each toggle passes the new on/off state on to setSplashSoundEnabled.
 */
package com.lorvevia.m3456.ui.activity;

import com.zcw.togglebutton.ToggleButton;

final class SplashSoundToggleListener implements ToggleButton.OnToggleChanged {
  private final SettingLandscapeActivity activity;

  private SplashSoundToggleListener(SettingLandscapeActivity activity) {
    this.activity = activity;
  }

  public static ToggleButton.OnToggleChanged create(SettingLandscapeActivity activity) {
    return new SplashSoundToggleListener(activity);
  }

  /**
   * The activity applies the new state; this listener keeps no state of its own.
   */
  @Override public void onToggle(boolean enable) {
    activity.setSplashSoundEnabled(enable);
  }
}
