/*
 * Runnable for posting a replay; each run calls replayCurrent once on the activity bound at
 * creation and keeps no state.
 */
package com.lorvevia.app.ui.phone.player;

final class ReplayRunnable implements Runnable {
    private final VideoPlayerActivityV5 activity;

    private ReplayRunnable(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static Runnable create(VideoPlayerActivityV5 activity) {
        return new ReplayRunnable(activity);
    }

    @Override
    public void run() {
        activity.replayCurrent();
    }
}
