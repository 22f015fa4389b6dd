/*
 * Sends select-all clicks to the ProfileLandActivity bound when the listener was made.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks to ProfileLandActivity.onSelectAllClick, passing the clicked view along.
 */
final class ProfileSelectAllClickListener implements View.OnClickListener {
    private final ProfileLandActivity activity;

    private ProfileSelectAllClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener per call; the private constructor leaves this as the way for outside
     * code to make one.
     */
    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileSelectAllClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onSelectAllClick(v);
    }
}
