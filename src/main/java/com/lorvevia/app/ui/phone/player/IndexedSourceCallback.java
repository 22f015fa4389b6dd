/*
 * Completion listener that stores an index and a source string from create and, each time the
 * player reports completion, hands both unchanged to onPlaybackComplete of the bound activity, so
 * the activity can match the end of playback to its item.
 */
package com.lorvevia.app.ui.phone.player;

import com.lorvevia.library.player.BaseMediaPlayer;

final class IndexedSourceCallback implements BaseMediaPlayer.CompletionListener {
    private final VideoPlayerActivityV5 activity;
    private final int index;
    private final String source;

    private IndexedSourceCallback(VideoPlayerActivityV5 activity, int index, String source) {
        this.activity = activity;
        this.index = index;
        this.source = source;
    }

    public static BaseMediaPlayer.CompletionListener create(VideoPlayerActivityV5 activity, int index, String source) {
        return new IndexedSourceCallback(activity, index, source);
    }

    @Override
    public void onCompletion() {
        activity.onPlaybackComplete(index, source);
    }
}
