/*
 * Turns a click into a call to SettingActivity.openCooperation on the activity captured at
 * creation, passing the clicked view. The listener keeps no other state.
 */
package com.lorvevia.app.ui.phone.activity;

import android.view.View;

final class SettingFirstClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    private SettingFirstClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static View.OnClickListener create(SettingActivity settingActivity) {
        return new SettingFirstClickListener(settingActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.openCooperation(view);
    }
}
