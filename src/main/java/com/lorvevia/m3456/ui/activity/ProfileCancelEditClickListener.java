/*
 * Adapts ProfileLandActivity's static cancel-edit handler to View.OnClickListener by storing the
 * activity that the handler needs as its first argument.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks, with both activity and view, to the static
 * ProfileLandActivity.onCancelEditClick.
 */
final class ProfileCancelEditClickListener implements View.OnClickListener {
    private final ProfileLandActivity activity;

    private ProfileCancelEditClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new instance tied to the given activity.
     */
    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileCancelEditClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        ProfileLandActivity.onCancelEditClick(activity, v);
    }
}
