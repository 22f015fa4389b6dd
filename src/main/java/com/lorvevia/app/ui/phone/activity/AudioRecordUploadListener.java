/*
 * Receives the result of the audio play-record upload that MainActivity starts when exiting. On
 * success it clears the stored audio reports and, one second later, posts a runnable built from
 * this listener. exitAfterAudioUpload passes on to MainActivity.exitProcess. On failure the
 * process exits at once.
 */
package com.lorvevia.app.ui.phone.activity;

import android.os.Handler;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;

class AudioRecordUploadListener extends BaseApiListener<Void> {
    final MainActivity mainActivity;

    AudioRecordUploadListener(MainActivity mainactivity) {
        super();
        this.mainActivity = mainactivity;
    }

    protected void onApiSuccess(Void data) {
        onPlayRecordAudioUploaded(data);
    }

    protected void onPlayRecordAudioUploaded(Void void1) {
        AppSettings.getInstance(AppContext.getApplication()).clearPlayReportAudios();
        (new Handler()).postDelayed(AudioRecordExitRunnable.create(this), 1000L);
    }

    final void  exitAfterAudioUpload() {
        mainActivity.exitProcess();
    }

    protected void onApiFailure(ApiErrorMessage apierrormessage) {
        System.exit(0);
    }
}
