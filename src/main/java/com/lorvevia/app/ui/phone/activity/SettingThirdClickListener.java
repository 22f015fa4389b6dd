/*
 * Turns a click into a call to SettingActivity.confirmLogout on the activity captured at creation,
 * passing the clicked view. The listener holds no state beyond that reference.
 */
package com.lorvevia.app.ui.phone.activity;

import android.view.View;

final class SettingThirdClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    private SettingThirdClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static View.OnClickListener create(SettingActivity settingActivity) {
        return new SettingThirdClickListener(settingActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // confirmLogout asks for confirmation before logging out.
        this.activity.confirmLogout(view);
    }
}
