/*
 * Routes auto-tab clicks back to the instance handler of the ProfileLandActivity passed to create.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks to ProfileLandActivity.onAutoTabClick, passing the clicked view along.
 */
final class ProfileAutoTabClickListener implements View.OnClickListener {
    private final ProfileLandActivity activity;

    private ProfileAutoTabClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener on each call; the constructor is private, so outside code must come
     * through here.
     */
    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileAutoTabClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onAutoTabClick(v);
    }
}
