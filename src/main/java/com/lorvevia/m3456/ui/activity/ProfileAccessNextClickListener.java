package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks, with both activity and view, to the static
 * ProfileLandActivity.dispatchNextClick.
 */
final class ProfileAccessNextClickListener implements View.OnClickListener {
    private final ProfileLandActivity activity;

    private ProfileAccessNextClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileAccessNextClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        ProfileLandActivity.dispatchNextClick(activity, v);
    }
}
