/*
 * Defers MainUIActivity's back-to-top report until a handler or view runs it.
 */
package com.lorvevia.m3456.ui.activity;

/**
 * Runs MainUIActivity.reportBackToTop when posted or scheduled.
 */
final class BackToTopReportRunnable implements Runnable{
    private final MainUIActivity activity;

    private BackToTopReportRunnable(MainUIActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new instance, since the constructor is private.
     */
    public static Runnable create(MainUIActivity activity) {
        return new BackToTopReportRunnable(activity);
    }

    @Override
    public void run() {
        activity.reportBackToTop();
    }
}
