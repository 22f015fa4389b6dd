package com.lorvevia.app.ui.phone.player;

import android.view.View;

import com.lorvevia.m3456.ui.phone.adapter.ListItemAdapter;

/**
 * Adapter item listener that forwards the held activity, the position and the view to
 * access$10000.
 */
final class ActivityItemClickListener implements ListItemAdapter.ItemClickListener {
    private final VideoPlayerActivityV5 activity;

    private ActivityItemClickListener(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static ListItemAdapter.ItemClickListener create(VideoPlayerActivityV5 activity) {
        return new ActivityItemClickListener(activity);
    }

    @Override
    public void onItemClick(int position, View view) {
        VideoPlayerActivityV5.access$10000(activity, position, view);
    }
}
