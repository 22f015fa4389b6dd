package com.lorvevia.m3456.ui.activity;

/**
 * Runnable that calls runTask on the bound MainUIActivity16.
 */
final class MainUI16Runnable implements Runnable{
    private final MainUIActivity16 activity;

    private MainUI16Runnable(MainUIActivity16 activity) {
        this.activity = activity;
    }

    public static Runnable create(MainUIActivity16 activity) {
        return new MainUI16Runnable(activity);
    }

    @Override
    public void run() {
        activity.runTask();
    }
}
