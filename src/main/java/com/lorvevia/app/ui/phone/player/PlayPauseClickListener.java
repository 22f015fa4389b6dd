/*
 * Click listener holding one VideoPlayerActivityV5 from create; every click forwards the clicked
 * view to onPlayPauseClick, and the private constructor leaves create as the only factory.
 */
package com.lorvevia.app.ui.phone.player;

import android.view.View;

final class PlayPauseClickListener implements android.view.View.OnClickListener {
    private final VideoPlayerActivityV5 activity;

    private PlayPauseClickListener(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static android.view.View.OnClickListener create(VideoPlayerActivityV5 activity) {
        return new PlayPauseClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onPlayPauseClick(view);
    }
}
