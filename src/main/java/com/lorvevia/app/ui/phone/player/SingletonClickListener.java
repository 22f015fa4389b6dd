package com.lorvevia.app.ui.phone.player;

import android.view.View;

/**
 * Holds no state, so one shared instance serves every view. Clicks go to VideoPlayerActivityV5.ignoreClick.
 */
final class SingletonClickListener implements android.view.View.OnClickListener {
    private static final SingletonClickListener INSTANCE = new SingletonClickListener();

    private SingletonClickListener() {
    }

    public static android.view.View.OnClickListener get() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        VideoPlayerActivityV5.ignoreClick(view);
    }
}
