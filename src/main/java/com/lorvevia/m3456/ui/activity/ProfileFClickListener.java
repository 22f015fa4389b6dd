package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks to ProfileLandActivity.onDownloadTabClick, passing the clicked view along.
 */
final class ProfileFClickListener implements View.OnClickListener {
    private final ProfileLandActivity activity;

    private ProfileFClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileFClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onDownloadTabClick(v);
    }
}
