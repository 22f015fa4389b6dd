/*
 * Click listener bound at creation to one activity; each click forwards its view to
 * onPlayModeClick, and the private constructor leaves create as the only factory.
 */
package com.lorvevia.app.ui.phone.player;

import android.view.View;

final class PlayModeClickListener implements android.view.View.OnClickListener {
    private final VideoPlayerActivityV5 activity;

    private PlayModeClickListener(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static android.view.View.OnClickListener create(VideoPlayerActivityV5 activity) {
        return new PlayModeClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onPlayModeClick(view);
    }
}
