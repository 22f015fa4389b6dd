package com.lorvevia.app.ui.phone.player;

import android.view.View;

import com.lorvevia.m3456.ui.phone.adapter.listener.ItemClickListener;

/**
 * Adapter item listener that forwards the held activity, the position and the view to
 * VideoPlayerActivityV5.onRecommendClick.
 */
final class ActivityItemClickListener implements ItemClickListener {
    private final VideoPlayerActivityV5 activity;

    private ActivityItemClickListener(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static ItemClickListener create(VideoPlayerActivityV5 activity) {
        return new ActivityItemClickListener(activity);
    }

    @Override
    public void onItemClick(int position, View view) {
        activity.onRecommendClick(position, view);
    }
}
