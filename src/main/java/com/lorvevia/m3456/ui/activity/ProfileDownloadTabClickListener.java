/*
 * Forwards download-tab clicks to the instance handler of the ProfileLandActivity passed to
 * create.
 */
package com.lorvevia.m3456.ui.activity;

import android.view.View;

/**
 * Forwards clicks to ProfileLandActivity.onDownloadTabClick, passing the clicked view along.
 */
final class ProfileDownloadTabClickListener implements View.OnClickListener {
    private final ProfileLandActivity activity;

    private ProfileDownloadTabClickListener(ProfileLandActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so outside code goes through here, and each call returns a new
     * listener.
     */
    public static View.OnClickListener create(ProfileLandActivity activity) {
        return new ProfileDownloadTabClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onDownloadTabClick(v);
    }
}
