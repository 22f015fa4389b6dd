/*
 * Checkbox listener made per bound row by VideoListAdapter. It keeps the video of that bind, so
 * each check change reaches the adapter's onItemChecked with the right video.
 */
package com.lorvevia.m3456.ui.adapter;

import android.widget.CompoundButton;

import com.lorvevia.m3456.data.video.VideoModel;

final class VideoCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final VideoModel video;
    private final VideoListAdapter adapter;

    private VideoCheckedListener(VideoListAdapter adapter, VideoModel video) {
        this.adapter = adapter;
        this.video = video;
    }

    /**
     * Built only through this factory; each call gives a fresh listener for one video.
     */
    public static CompoundButton.OnCheckedChangeListener create(VideoListAdapter adapter, VideoModel video) {
        return new VideoCheckedListener(adapter, video);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.onItemChecked(video, buttonView, isChecked);
    }
}
