package com.lorvevia.m3456.ui.activity;

/**
 * Runnable that calls runTask on the bound MainUIActivity17.
 */
final class MainUI17Runnable implements Runnable{
    private final MainUIActivity17 activity;

    private MainUI17Runnable(MainUIActivity17 activity) {
        this.activity = activity;
    }

    public static Runnable create(MainUIActivity17 activity) {
        return new MainUI17Runnable(activity);
    }

    @Override
    public void run() {
        activity.runTask();
    }
}
