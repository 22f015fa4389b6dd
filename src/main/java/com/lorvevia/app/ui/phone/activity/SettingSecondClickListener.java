/*
 * Turns a click into a call to SettingActivity.promptLogin on the activity captured at creation,
 * passing the clicked view. The listener keeps no other state.
 */
package com.lorvevia.app.ui.phone.activity;

import android.view.View;

final class SettingSecondClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    private SettingSecondClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static View.OnClickListener create(SettingActivity settingActivity) {
        return new SettingSecondClickListener(settingActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.promptLogin(view);
    }
}
