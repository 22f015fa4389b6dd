/*
 * Lets a click on the edit control call the bound ProfileLandActivity's instance handler.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks to ProfileLandActivity.onEditClick, passing the clicked view along.
 */
final class ProfileEditClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor and never reassigned.
     */
    private final ProfileLandActivity activity;

    private ProfileEditClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileEditClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onEditClick(v);
    }
}
