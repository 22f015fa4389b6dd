package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks, with both activity and view, to the static
 * ProfileLandActivity.dispatchLastClick.
 */
final class ProfileAccessLastClickListener implements View.OnClickListener {
    private final ProfileLandActivity activity;

    private ProfileAccessLastClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileAccessLastClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        ProfileLandActivity.dispatchLastClick(activity, v);
    }
}
