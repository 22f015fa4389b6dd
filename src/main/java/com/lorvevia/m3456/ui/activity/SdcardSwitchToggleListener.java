package com.lorvevia.m3456.ui.activity;

import com.zcw.togglebutton.ToggleButton;

final class SdcardSwitchToggleListener implements ToggleButton.a_2 {
  private final SettingLandscapeActivity activity;

  private SdcardSwitchToggleListener(SettingLandscapeActivity activity) {
    this.activity = activity;
  }

  public static ToggleButton.a_2 create(SettingLandscapeActivity activity) {
    return new SdcardSwitchToggleListener(activity);
  }

  @Override public void a(boolean enable) {
    activity.setSdcardSwitchEnabled(enable);
  }
}
