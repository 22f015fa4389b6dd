package com.lorvevia.app.ui.phone.player;

import java.util.List;

/**
 * Runnable that passes the list to VideoPlayerActivityV5.appendVideos. The list is held by reference, not copied.
 */
final class ActivityListRunnable implements Runnable {
    private final VideoPlayerActivityV5 activity;
    private final List list;

    private ActivityListRunnable(VideoPlayerActivityV5 family, List list) {
        this.activity = family;
        this.list = list;
    }

    public static Runnable create(VideoPlayerActivityV5 activity, List download) {
        return new ActivityListRunnable(activity, download);
    }

    @Override
    public void run() {
        activity.appendVideos(list);
    }
}
