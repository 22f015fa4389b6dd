package com.lorvevia.app.ui.phone.player;

import android.view.View;

/**
 * Long-click listener that returns the result of VideoPlayerActivityV5.unlockScreen, so that method decides whether the
 * long click is consumed.
 */
final class ActivityLongClickListener implements android.view.View.OnLongClickListener {
    private final VideoPlayerActivityV5 activity;

    private ActivityLongClickListener(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static android.view.View.OnLongClickListener create(VideoPlayerActivityV5 activity) {
        return new ActivityLongClickListener(activity);
    }

    @Override
    public boolean onLongClick(View view) {
        return activity.unlockScreen(view);
    }
}
