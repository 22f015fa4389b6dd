/*
 * Adapts the toggle callback of the ToggleButton library to PlayerSettingActivity.savePlayerType.
 * It passes the new on or off state straight through to the activity given at creation.
 */
package com.lorvevia.app.ui.phone.activity;

import com.zcw.togglebutton.ToggleButton;

final class PlayerSettingToggleListener implements ToggleButton.OnToggleChanged {
    private final PlayerSettingActivity activity;

    private PlayerSettingToggleListener(PlayerSettingActivity playerSettingActivity) {
        this.activity = playerSettingActivity;
    }

    public static ToggleButton.OnToggleChanged create(PlayerSettingActivity playerSettingActivity) {
        return new PlayerSettingToggleListener(playerSettingActivity);
    }

    @Override // com.zcw.togglebutton.ToggleButton.OnToggleChanged
    public void onToggle(boolean z) {
        this.activity.savePlayerType(z);
    }
}
