package com.lorvevia.m3456.ui.activity;

/**
 * Runnable that calls exitApp on the bound MainUIActivity; posted a second after the audio
 * play-report upload of uploadReportsAndExit succeeds.
 */
final class AudioReportExitRunnable implements Runnable{
    private final MainUIActivity activity;

    private AudioReportExitRunnable(MainUIActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainUIActivity activity) {
        return new AudioReportExitRunnable(activity);
    }

    @Override
    public void run() {
        activity.exitApp();
    }
}
