/*
 * Click listener bound to an activity and an update URL. On click it passes both, with the view,
 * to UpgradeHelper.startUpdateDownload. It comes from the static factory and serves as the confirm
 * action of the upgrade dialog.
 */
package com.lorvevia.m3456.util;

import android.app.Activity;
import android.view.View;

final class UpdateClickListener implements View.OnClickListener {

    private final Activity activity;
    private final String updateUrl;

    private UpdateClickListener(Activity activity, String updateUrl) {
        this.activity = activity;
        this.updateUrl = updateUrl;
    }
    public static View.OnClickListener create(Activity activity, String updateUrl) {
        return new UpdateClickListener( activity, updateUrl);
    }

    @Override public void onClick(View view) {
        UpgradeHelper.startUpdateDownload(activity, updateUrl, view);
    }
}
