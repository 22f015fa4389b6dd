package com.lorvevia.m3456.ui.activity;

import com.zcw.togglebutton.ToggleButton;

final class SplashSoundToggleListener implements ToggleButton.a_2 {
  private final SettingLandscapeActivity activity;

  private SplashSoundToggleListener(SettingLandscapeActivity activity) {
    this.activity = activity;
  }

  public static ToggleButton.a_2 create(SettingLandscapeActivity activity) {
    return new SplashSoundToggleListener(activity);
  }

  @Override public void a(boolean enable) {
    activity.setSplashSoundEnabled(enable);
  }
}
