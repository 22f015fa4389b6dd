/*
 * Drives the activity's magnet overlay from the player's magnet events. On a show event it makes
 * the overlay visible and looks up the Magnet by the point's key. If one is found, it counts a
 * show, fills or hides the link row depending on whether a URL exists, and hides the controller
 * extra view. A hide event hides the overlay and gives the extra view the controller's current
 * visibility again.
 */
package com.lorvevia.m3456.ui.phone.player;

import android.text.TextUtils;
import android.view.View;

import com.lorvevia.library.player.MagnetPoint;
import com.lorvevia.library.player.VideoViewProxy;
import com.lorvevia.m3456.data.Magnet;
import com.lorvevia.m3456.util.NetworkUtils;
import com.lorvevia.m3456.magnet.MagnetManager;

class VideoPlayerActivityV4$9 implements VideoViewProxy.MagnetListener {
    final VideoPlayerActivityV4 activity;

    VideoPlayerActivityV4$9(VideoPlayerActivityV4 videoPlayerActivityV4) {
        this.activity = videoPlayerActivityV4;
    }

    @Override
    public void onMagnetShow(MagnetPoint point) {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE. The overlay is shown even when no magnet
        // matches the key.
        this.activity.magnetLayout.setVisibility(0);
        final Magnet magnet = MagnetManager.getInstance().findById(point.getMagnetKey());
        if (magnet != null) {
            magnet.show();
            if (TextUtils.isEmpty(magnet.getUrl())) {
                this.activity.magnetLinkLayout.setVisibility(4);
            } else {
                this.activity.magnetLinkLayout.setVisibility(0);
                this.activity.magnetLinkText.setText(magnet.getUrl_intro());
                // The listener is replaced on every show event, so a click opens the magnet shown
                // most recently.
                this.activity.magnetLinkLayout.setOnClickListener(view -> onMagnetClick(magnet, view));
            }
            this.activity.controllerExtraView.setVisibility(4);
        }
    }

    final void onMagnetClick(Magnet magnet, View view) {
        NetworkUtils.preventRepeatClick(view);
        NetworkUtils.openUrl(this.activity, magnet.getUrl());
        magnet.click();
    }

    @Override
    public void onMagnetHide() {
        this.activity.magnetLayout.setVisibility(4);
        // The extra view comes back only if the controller itself is showing at that moment.
        this.activity.controllerExtraView.setVisibility(this.activity.controllerView.getVisibility());
    }
}
