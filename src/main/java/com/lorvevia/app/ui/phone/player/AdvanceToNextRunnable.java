/*
 * Runnable for posting or scheduling a move to the next item; each run calls advanceToNext once on
 * the bound activity and keeps no state.
 */
package com.lorvevia.app.ui.phone.player;

final class AdvanceToNextRunnable implements Runnable {
    private final VideoPlayerActivityV5 activity;

    private AdvanceToNextRunnable(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static Runnable create(VideoPlayerActivityV5 activity) {
        return new AdvanceToNextRunnable(activity);
    }

    @Override
    public void run() {
        activity.advanceToNext();
    }
}
