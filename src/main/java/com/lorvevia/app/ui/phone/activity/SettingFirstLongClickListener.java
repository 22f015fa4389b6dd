/*
 * Routes a long press to SettingActivity.copyAppInfo on the activity captured at creation.
 */
package com.lorvevia.app.ui.phone.activity;

import android.view.View;

final class SettingFirstLongClickListener implements View.OnLongClickListener {
    private final SettingActivity activity;

    private SettingFirstLongClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static View.OnLongClickListener create(SettingActivity settingActivity) {
        return new SettingFirstLongClickListener(settingActivity);
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        // The boolean from copyAppInfo becomes the long-click result. A value of true tells
        // Android that the press was consumed.
        return this.activity.copyAppInfo(view);
    }
}
