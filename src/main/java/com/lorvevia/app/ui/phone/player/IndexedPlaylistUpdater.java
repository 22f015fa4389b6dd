/*
 * Returns one AlbumLoader result to the player with a position chosen when the load was requested;
 * because index is final, each instance reports the position it was created with, whatever the
 * activity's state is when the list arrives.
 */
package com.lorvevia.app.ui.phone.player;

import com.lorvevia.m3456.util.AlbumLoader;

import java.util.List;

/**
 * Album callback that passes the creation-time index and the loaded list to VideoPlayerActivityV5.updateVideos.
 */
final class IndexedPlaylistUpdater implements AlbumLoader.AlbumCallback {
    private final VideoPlayerActivityV5 activity;
    private final int index;

    private IndexedPlaylistUpdater(VideoPlayerActivityV5 activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static AlbumLoader.AlbumCallback create(VideoPlayerActivityV5 activity, int index) {
        return new IndexedPlaylistUpdater(activity, index);
    }

    @Override
    public void onVideosLoaded(List list) {
        activity.updateVideos(index, list);
    }
}
