package com.lorvevia.m3456.ui.activity;

/**
 * Runs MainUIActivity.reportBackToTop when posted or scheduled.
 */
final class MainUIRunnable implements Runnable{
    private final MainUIActivity activity;

    private MainUIRunnable(MainUIActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainUIActivity activity) {
        return new MainUIRunnable(activity);
    }

    @Override
    public void run() {
        activity.reportBackToTop();
    }
}
