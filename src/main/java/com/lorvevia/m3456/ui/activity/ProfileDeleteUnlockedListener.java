/*
 * Adapts ProfileLandActivity's static onDeleteUnlocked to View.OnClickListener, passing the
 * activity saved at creation together with the clicked view.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks, with both activity and view, to the static
 * ProfileLandActivity.onDeleteUnlocked.
 */
final class ProfileDeleteUnlockedListener implements View.OnClickListener {
    private final ProfileLandActivity activity;

    private ProfileDeleteUnlockedListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a separate listener for each call, so no state is shared between instances.
     */
    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileDeleteUnlockedListener(activity);
    }

    @Override
    public void onClick(View v) {
        ProfileLandActivity.onDeleteUnlocked(activity, v);
    }
}
