/*
 * Connects an AlbumLoader result to the player screen: create binds one activity, and every
 * onVideosLoaded call passes the list to onListLoaded unchanged, on whatever thread the loader
 * calls back on.
 */
package com.lorvevia.app.ui.phone.player;

import com.lorvevia.m3456.util.AlbumLoader;

import java.util.List;

/**
 * Album callback that forwards the loaded list and its activity to VideoPlayerActivityV5.onListLoaded.
 */
final class ActivityPlaylistUpdater implements AlbumLoader.AlbumCallback {
    private final VideoPlayerActivityV5 activity;

    private ActivityPlaylistUpdater(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    public static AlbumLoader.AlbumCallback create(VideoPlayerActivityV5 activity) {
        return new ActivityPlaylistUpdater(activity);
    }

    @Override
    public void onVideosLoaded(List list) {
        activity.onListLoaded(list);
    }
}
