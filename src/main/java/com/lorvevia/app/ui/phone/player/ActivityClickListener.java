/*
 * Click listener bound to one VideoPlayerActivityV5 at creation; every click passes the clicked
 * view straight to onTouchViewClick, and create is the only way to build one.
 */
package com.lorvevia.app.ui.phone.player;

import android.view.View;

final class ActivityClickListener implements android.view.View.OnClickListener {
    private final VideoPlayerActivityV5 activity;

    private ActivityClickListener(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static android.view.View.OnClickListener create(VideoPlayerActivityV5 activity) {
        return new ActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onTouchViewClick(view);
    }
}
