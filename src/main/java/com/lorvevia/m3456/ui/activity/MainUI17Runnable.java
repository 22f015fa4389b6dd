package com.lorvevia.m3456.ui.activity;

/**
 * Runnable that calls exitApp on the bound MainUIActivity; posted a second after the stay-duration
 * upload of uploadReportsAndExit succeeds.
 */
final class MainUI17Runnable implements Runnable{
    private final MainUIActivity activity;

    private MainUI17Runnable(MainUIActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainUIActivity activity) {
        return new MainUI17Runnable(activity);
    }

    @Override
    public void run() {
        activity.exitApp();
    }
}
