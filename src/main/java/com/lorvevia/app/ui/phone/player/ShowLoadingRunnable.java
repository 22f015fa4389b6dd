/*
 * Runnable for posting a delayed loading check; each run calls showLoadingIfPending on the bound
 * activity and holds no other state.
 */
package com.lorvevia.app.ui.phone.player;

final class ShowLoadingRunnable implements Runnable {
    private final VideoPlayerActivityV5 activity;

    private ShowLoadingRunnable(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static Runnable create(VideoPlayerActivityV5 activity) {
        return new ShowLoadingRunnable(activity);
    }

    @Override
    public void run() {
        activity.showLoadingIfPending();
    }
}
