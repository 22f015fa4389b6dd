/*
 * Receives the result of the play-record upload that MainActivity starts when exiting. On success
 * it clears the stored play reports and, one second later, posts a runnable built from this
 * listener. exitAfterUpload passes on to MainActivity.exitProcess. On failure the process ends at
 * once.
 */
package com.lorvevia.app.ui.phone.activity;

import android.os.Handler;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;

class PlayRecordUploadListener extends BaseApiListener<Void> {
    final MainActivity mainActivity;

    PlayRecordUploadListener(MainActivity mainactivity) {
        super();
        this.mainActivity = mainactivity;
    }

    protected void onApiSuccess(Void data) {
        onPlayRecordsUploaded(data);
    }

    protected void onPlayRecordsUploaded(Void void1) {
        AppSettings.getInstance(AppContext.getApplication()).clearPlayReports();
        (new Handler()).postDelayed(PlayRecordExitRunnable.create(this), 1000L);
    }

    final void  exitAfterUpload() {
        mainActivity.exitProcess();
    }

    protected void onApiFailure(ApiErrorMessage apierrormessage) {
        System.exit(0);
    }
}
