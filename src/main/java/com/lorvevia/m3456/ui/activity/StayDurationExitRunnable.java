package com.lorvevia.m3456.ui.activity;

/**
 * Runnable that calls exitApp on the bound MainUIActivity; posted a second after the stay-duration
 * upload of uploadReportsAndExit succeeds.
 */
final class StayDurationExitRunnable implements Runnable{
    private final MainUIActivity activity;

    private StayDurationExitRunnable(MainUIActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainUIActivity activity) {
        return new StayDurationExitRunnable(activity);
    }

    @Override
    public void run() {
        activity.exitApp();
    }
}
