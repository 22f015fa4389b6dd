/*
 * Stand-in for ExoPlayer (r2.4 API), which is not served: it plays nothing. prepare() reports a
 * source error through the EventListeners (posted on the main looper), so the app falls back to
 * another engine.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners and a play-when-ready flag but plays nothing; after release() or stop(), a
 * pending posted error never reaches a listener.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean released;

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    SimpleExoPlayer() {
    }

    /**
     * The listener is dropped, unlike ExoPlayer, which reports video size and first-frame events
     * to it.
     */
    public void setVideoListener(VideoListener listener) {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * The surface is ignored, unlike ExoPlayer, which renders video onto it.
     */
    public void setVideoSurface(Surface surface) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Nothing can be played: the source error is reported to the listeners and the player goes
     * back to STATE_IDLE.
     */
    public void prepare(MediaSource mediaSource) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                playbackState = STATE_IDLE;
                ExoPlaybackException error = ExoPlaybackException.createForSource(
                        new IOException("ExoPlayer is not available in this build"));
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }

    public Format getVideoFormat() {
        return null;
    }

    public Timeline getCurrentTimeline() {
        return Timeline.EMPTY;
    }

    public int getCurrentPeriodIndex() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return C.TIME_UNSET;
    }

    /**
     * Does nothing, unlike ExoPlayer, which seeks.
     */
    public void seekTo(long positionMs) {
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
    }

    public void stop() {
        playbackState = STATE_IDLE;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        released = true;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
