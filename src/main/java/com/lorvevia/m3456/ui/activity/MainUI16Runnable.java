package com.lorvevia.m3456.ui.activity;

/**
 * Runnable that calls exitApp on the bound MainUIActivity; posted a second after the audio
 * play-report upload of uploadReportsAndExit succeeds.
 */
final class MainUI16Runnable implements Runnable{
    private final MainUIActivity activity;

    private MainUI16Runnable(MainUIActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainUIActivity activity) {
        return new MainUI16Runnable(activity);
    }

    @Override
    public void run() {
        activity.exitApp();
    }
}
