/*
 * Reacts to the player's pre-video phase for the activity. When a pre-video source is ready, it
 * shows the ad panel and, if MagnetManager knows the source URL, a link button. When preparing
 * starts, it hides the panel and records the start time. When the pre-video ends, it resets
 * progress and resumes playback after a short delay.
 */
package com.lorvevia.app.ui.phone.player;

import android.text.TextUtils;
import android.view.View;

import com.lorvevia.library.player.PlayItem;
import com.lorvevia.library.player.VideoViewProxy;
import com.lorvevia.m3456.data.Magnet;
import com.lorvevia.m3456.magnet.MagnetManager;
import com.lorvevia.m3456.util.AppUtils;

class VideoPlayerActivityV5$2 implements VideoViewProxy.PrevideoListener {

    final private VideoPlayerActivityV5 activity;

    VideoPlayerActivityV5$2(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    @Override
    public void onPrevideoDone() {
        this.activity.autoPlay = false;
        this.activity.resetProgress();
        // Waits 100 ms on the player view before hiding the loading indicator and starting
        // playback.
        this.activity.player.postDelayed(() -> resumePlayback(), 100);
    }

    final void resumePlayback() {
        this.activity.setLoadingIndicator(false);
        this.activity.player.start();
    }

    @Override
    public void onVideoSourceReady(PlayItem playItem) {
        this.activity.adInfoContainer.setVisibility(View.VISIBLE);

        Magnet magnet = MagnetManager.getInstance().findById(playItem.getUrl());
        if (magnet != null) {
            magnet.show();
            // The button is shown only when the magnet has a URL, labelled with its intro text;
            // otherwise it stays invisible.
            if (!TextUtils.isEmpty(magnet.getUrl())) {
                this.activity.adButton.setVisibility(View.VISIBLE);
                this.activity.adButtonText.setText(magnet.getUrl_intro());
                this.activity.adButton.setOnClickListener((v) -> onMagnetClick(magnet, v));
            } else {
                this.activity.adButton.setVisibility(View.INVISIBLE);
            }
            // The controller bar stays hidden while the ad panel is shown.
            this.activity.controllerBar.setVisibility(View.INVISIBLE);
        }
    }

    final void onMagnetClick(Magnet magnet, View view) {
        AppUtils.disableViewShort(view);
        AppUtils.openLink(this.activity, magnet.getUrl());
        magnet.click();
    }

    @Override
    public void onPrepareStart() {
        this.activity.adInfoContainer.setVisibility(View.INVISIBLE);
        // Restores the controller bar to match the top bar, undoing the hide from
        // onVideoSourceReady.
        this.activity.controllerBar.setVisibility(this.activity.topBar.getVisibility());
        this.activity.playStartTime = System.currentTimeMillis();
    }
}
