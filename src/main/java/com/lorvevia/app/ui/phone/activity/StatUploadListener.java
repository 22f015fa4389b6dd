package com.lorvevia.app.ui.phone.activity;

import android.os.Handler;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.util.AppUtils;

/**
 * After a successful stay-duration upload, clears the stored durations and posts a task one second
 * later.
 */
class StatUploadListener extends BaseApiListener<Void> {
    final MainActivity mainActivity;

    StatUploadListener(MainActivity mainactivity) {
        super();
        this.mainActivity = mainactivity;
    }

    protected void onApiSuccess(Void data) {
        onStatUploaded(data);
    }

    protected void onStatUploaded(Void void1) {
        AppSettings.getInstance(AppContext.getApplication()).clearStayDurations();
        (new Handler()).postDelayed(StatExitRunnable.create(this), 1000L);
    }

    final void exitAfterUpload() {
        mainActivity.exitProcess();
    }

    /**
     * Durations are dropped on failure only while a network is connected, and kept for a later
     * attempt when offline. Either way the same task is posted one second later.
     */
    protected void onApiFailure(ApiErrorMessage apierrormessage) {
        if (AppUtils.isWifiConnected(AppContext.getApplication()) || AppUtils.isMobileConnected(AppContext.getApplication()))
            AppSettings.getInstance(AppContext.getApplication()).clearStayDurations();
        (new Handler()).postDelayed(StatExitRunnable.create(this), 1000L);
    }
}
