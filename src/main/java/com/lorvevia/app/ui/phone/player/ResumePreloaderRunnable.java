/*
 * Runnable for posting or delaying a preloader restart; each run calls resumePreloader once on the
 * bound activity and keeps no state.
 */
package com.lorvevia.app.ui.phone.player;

final class ResumePreloaderRunnable implements Runnable {
    private final VideoPlayerActivityV5 activity;

    private ResumePreloaderRunnable(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static Runnable create(VideoPlayerActivityV5 activity) {
        return new ResumePreloaderRunnable(activity);
    }

    @Override
    public void run() {
        activity.resumePreloader();
    }
}
