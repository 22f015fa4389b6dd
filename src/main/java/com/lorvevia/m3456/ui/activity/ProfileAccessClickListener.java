package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks, with both activity and view, to the static ProfileLandActivity.dispatchClick.
 */
final class ProfileAccessClickListener implements View.OnClickListener {
    private final ProfileLandActivity activity;

    private ProfileAccessClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileAccessClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        ProfileLandActivity.dispatchClick(activity, v);
    }
}
