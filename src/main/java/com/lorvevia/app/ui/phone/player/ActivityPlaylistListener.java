/*
 * Bridges an AlbumLoader result back into the player screen: create binds one activity, and each
 * onVideosLoaded call passes the list on unchanged, so postVideoListRefresh runs on whatever
 * thread the loader uses for the callback.
 */
package com.lorvevia.app.ui.phone.player;

import com.lorvevia.m3456.util.AlbumLoader;

import java.util.List;

/**
 * Album callback that hands the loaded list and its activity to VideoPlayerActivityV5.postVideoListRefresh.
 */
final class ActivityPlaylistListener implements AlbumLoader.AlbumCallback {
    private final VideoPlayerActivityV5 activity;

    private ActivityPlaylistListener(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static AlbumLoader.AlbumCallback create(VideoPlayerActivityV5 activity) {
        return new ActivityPlaylistListener(activity);
    }

    @Override
    public void onVideosLoaded(List list) {
        activity.postVideoListRefresh(list);
    }
}
