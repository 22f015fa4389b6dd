/*
 * Runnable for posting the prepared step; each run calls onVideoPrepared once on the activity
 * given to create and keeps no state.
 */
package com.lorvevia.app.ui.phone.player;

final class VideoPreparedRunnable implements Runnable {
    private final VideoPlayerActivityV5 activity;

    private VideoPreparedRunnable(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static Runnable create(VideoPlayerActivityV5 activity) {
        return new VideoPreparedRunnable(activity);
    }

    @Override
    public void run() {
        activity.onVideoPrepared();
    }
}
