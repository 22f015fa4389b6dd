package com.lorvevia.m3456.ui.activity;

/**
 * Runnable that calls exitApp on the bound MainUIActivity; posted a second after the play-report
 * upload of uploadReportsAndExit succeeds.
 */
final class PlayReportExitRunnable implements Runnable{
    private final MainUIActivity activity;

    private PlayReportExitRunnable(MainUIActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainUIActivity activity) {
        return new PlayReportExitRunnable(activity);
    }

    @Override
    public void run() {
        activity.exitApp();
    }
}
