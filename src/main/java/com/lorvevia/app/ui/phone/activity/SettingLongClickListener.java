/*
 * Routes a long press to the static SettingActivity.toggleDebugLog, whose boolean becomes the
 * long-click result.
 */
package com.lorvevia.app.ui.phone.activity;

import android.view.View;

final class SettingLongClickListener implements View.OnLongClickListener {
    /**
     * No activity reference is needed, so one shared instance is used.
     */
    private static final SettingLongClickListener INSTANCE = new SettingLongClickListener();

    private SettingLongClickListener() {
    }

    public static View.OnLongClickListener getInstance() {
        return INSTANCE;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        return SettingActivity.toggleDebugLog(view);
    }
}
