/*
 * Lets a back click reach the ProfileLandActivity given to create.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks to ProfileLandActivity.onBackClick, passing the clicked view along.
 */
final class ProfileBackClickListener implements View.OnClickListener {
    /**
     * Final and set once, so the listener keeps this activity reachable for as long as a view
     * holds the listener.
     */
    private final ProfileLandActivity activity;

    private ProfileBackClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileBackClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
