/*
 * Adapts ProfileLandActivity's static delete-confirm handler to a click listener, passing the
 * stored activity as the first argument on every click.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks, with both activity and view, to the static
 * ProfileLandActivity.onDeleteConfirmClick.
 */
final class ProfileDeleteConfirmClickListener implements View.OnClickListener {
    /**
     * Final, so one listener always forwards to the same activity.
     */
    private final ProfileLandActivity activity;

    private ProfileDeleteConfirmClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileDeleteConfirmClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        ProfileLandActivity.onDeleteConfirmClick(activity, v);
    }
}
