/*
 * Click listener built only through create, since the constructor is private; each click passes
 * its view to onBackClick of the activity it was created with.
 */
package com.lorvevia.app.ui.phone.player;

import android.view.View;

final class ActivityHideClickListener implements android.view.View.OnClickListener {
    private final VideoPlayerActivityV5 activity;

    private ActivityHideClickListener(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static android.view.View.OnClickListener create(VideoPlayerActivityV5 activity) {
        return new ActivityHideClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
