/*
 * Stand-in for ExoPlayer (r2.4 API), which is not served: it plays nothing. prepare() reports a
 * source error through the EventListeners (posted on the main looper), so the app falls back to
 * another engine.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
