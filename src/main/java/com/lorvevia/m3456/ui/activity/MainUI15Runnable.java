package com.lorvevia.m3456.ui.activity;

/**
 * Runnable that calls runTask on the bound MainUIActivity15.
 */
final class MainUI15Runnable implements Runnable{
    private final MainUIActivity15 activity;

    private MainUI15Runnable(MainUIActivity15 activity) {
        this.activity = activity;
    }

    public static Runnable create(MainUIActivity15 activity) {
        return new MainUI15Runnable(activity);
    }

    @Override
    public void run() {
        activity.runTask();
    }
}
