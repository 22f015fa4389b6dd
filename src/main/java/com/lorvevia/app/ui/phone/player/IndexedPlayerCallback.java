/*
 * Lets the activity learn which item finished preparing: create fixes the activity, an index and a
 * source string, and onPrepared passes exactly those final values to onPlaybackStart, so a
 * callback from an earlier item still reports its own index.
 */
package com.lorvevia.app.ui.phone.player;

import com.lorvevia.library.player.BaseMediaPlayer;

/**
 * Prepared listener that carries the index and source fixed at creation into onPlaybackStart when
 * preparation finishes.
 */
final class IndexedPlayerCallback implements BaseMediaPlayer.PreparedListener {
    private final VideoPlayerActivityV5 activity;
    private final int index;
    private final String source;

    private IndexedPlayerCallback(VideoPlayerActivityV5 activity, int index, String source) {
        this.activity = activity;
        this.index = index;
        this.source = source;
    }

    public static BaseMediaPlayer.PreparedListener create(VideoPlayerActivityV5 activity, int index, String source) {
        return new IndexedPlayerCallback(activity, index, source);
    }

    @Override
    public void onPrepared() {
        activity.onPlaybackStart(index, source);
    }
}
