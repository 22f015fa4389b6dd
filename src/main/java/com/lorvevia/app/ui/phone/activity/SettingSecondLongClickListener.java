package com.lorvevia.app.ui.phone.activity;

import android.view.View;

final class SettingSecondLongClickListener implements View.OnLongClickListener {
    private final SettingActivity activity;

    private SettingSecondLongClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static View.OnLongClickListener create(SettingActivity settingActivity) {
        return new SettingSecondLongClickListener(settingActivity);
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        // If showSignature returned false, Android would also treat the press as a normal click
        // on release.
        return this.activity.showSignature(view);
    }
}
