package com.lorvevia.app.ui.phone.player;

/**
 * Runnable that passes both arrays to VideoPlayerActivityV5.playSections. They are held by reference, so later changes
 * by the caller are seen.
 */
final class ActivityTitlesRunnable implements Runnable {
    private final VideoPlayerActivityV5 activity;
    private final String[] titles;
    private final long[] durations;

    private ActivityTitlesRunnable(VideoPlayerActivityV5 activity, String[] titles, long[] durations) {
        this.activity = activity;
        this.titles = titles;
        this.durations = durations;
    }

    public static Runnable create(VideoPlayerActivityV5 activity, String[] titles, long[] durations) {
        return new ActivityTitlesRunnable(activity, titles, durations);
    }

    @Override
    public void run() {
        activity.playSections(titles, durations);
    }
}
