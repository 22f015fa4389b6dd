/*
 * Adapts the toggle callback of the ToggleButton library to SettingActivity.saveSoundEnabled. It
 * passes the new on or off state straight through to the activity captured at creation.
 */
package com.lorvevia.app.ui.phone.activity;

import com.zcw.togglebutton.ToggleButton;

final class SettingSecondToggleListener implements ToggleButton.OnToggleChanged {
    private final SettingActivity activity;

    private SettingSecondToggleListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static ToggleButton.OnToggleChanged create(SettingActivity settingActivity) {
        return new SettingSecondToggleListener(settingActivity);
    }

    @Override // com.zcw.togglebutton.ToggleButton.OnToggleChanged
    public void onToggle(boolean z) {
        this.activity.saveSoundEnabled(z);
    }
}
