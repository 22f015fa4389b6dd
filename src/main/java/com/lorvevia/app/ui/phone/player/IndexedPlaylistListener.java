package com.lorvevia.app.ui.phone.player;

import com.lorvevia.m3456.util.AlbumLoader;

import java.util.List;

/**
 * Album callback that passes the index fixed at creation, together with the loaded list, to
 * VideoPlayerActivityV5.mergeVideos.
 */
final class IndexedPlaylistListener implements AlbumLoader.AlbumCallback {
    private final VideoPlayerActivityV5 activity;
    private final int index;

    private IndexedPlaylistListener(VideoPlayerActivityV5 activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static AlbumLoader.AlbumCallback create(VideoPlayerActivityV5 activity, int index) {
        return new IndexedPlaylistListener(activity, index);
    }

    @Override
    public void onVideosLoaded(List list) {
        activity.mergeVideos(index, list);
    }
}
