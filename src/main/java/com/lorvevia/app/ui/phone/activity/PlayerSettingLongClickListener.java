/*
 * Routes a long press to PlayerSettingActivity.togglePlayerVersion on the activity given at
 * creation.
 */
package com.lorvevia.app.ui.phone.activity;

import android.view.View;

final class PlayerSettingLongClickListener implements View.OnLongClickListener {
    private final PlayerSettingActivity activity;

    private PlayerSettingLongClickListener(PlayerSettingActivity playerSettingActivity) {
        this.activity = playerSettingActivity;
    }

    public static View.OnLongClickListener create(PlayerSettingActivity playerSettingActivity) {
        return new PlayerSettingLongClickListener(playerSettingActivity);
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        // The boolean from togglePlayerVersion becomes the long-click result. A value of true
        // tells Android that the press was consumed.
        return this.activity.togglePlayerVersion(view);
    }
}
