/*
 * Binds one VideoModel to a click listener, so that a click calls MainActivity.onPlayHistoryClick
 * with that model and the clicked view.
 */
package com.lorvevia.app.ui.phone.activity;

import android.view.View;

import com.lorvevia.m3456.data.video.VideoModel;

final class MainVideoClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final VideoModel model;

    private MainVideoClickListener(MainActivity mainActivity, VideoModel videoModel) {
        this.activity = mainActivity;
        // The model is fixed at creation, so each item that needs its own model needs its own
        // listener instance.
        this.model = videoModel;
    }

    public static View.OnClickListener create(MainActivity mainActivity, VideoModel videoModel) {
        return new MainVideoClickListener(mainActivity, videoModel);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.onPlayHistoryClick(this.model, view);
    }
}
