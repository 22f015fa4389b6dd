/*
 * Defines one playback contract that several engines implement: a caller sets a surface and a data
 * source (one URI, or a list of segments with their durations), registers callbacks, then drives
 * start, pause, seek, stop, reset and release. Each callback interface carries a single event, and
 * each engine adapter translates its own events into these. seekTo takes milliseconds.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public abstract class BaseMediaPlayer {

    /**
     * Passed as the what argument of InfoListener.onInfo when ExoMediaPlayer reports a stall;
     * BUFFERING_END follows once the player is ready again.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;

    public static final int MEDIA_INFO_BUFFERING_END = 702;


    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface PreparedListener {
        void onPrepared();
    }

    public interface CompletionListener {
        void onCompletion();
    }

    public interface InfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface SeekCompleteListener {
        void onSeekComplete();
    }

    /**
     * msg can be null: the Ijk and system adapters always pass null, while ExoMediaPlayer passes a
     * text description of the cause.
     */
    public interface ErrorListener {
        boolean onError(int what, int extra, String msg);
    }


    public interface BufferingUpdateListener {
        void onBufferingUpdate(int percentage);
    }

    public abstract String getName();

    public abstract void setSurface(Surface surface);


    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();


    public abstract void prepareAsync();


    public abstract int getVideoWidth();

    public abstract int getVideoHeight();


    public abstract void setPreparedListener(PreparedListener l);

    public abstract void stop();

    public abstract void reset();


    public abstract void release();

    public abstract int getCurrentPosition();


    public abstract int getDuration();

    public abstract void setVideoSizeListener(VideoSizeListener l);

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    /**
     * uris and durations are parallel arrays; implementations index durations by the position of
     * each URI.
     */
    public abstract void setDataSources(Context context, Uri[] uris, long[] durations, Map<String, String> headers) throws IOException;

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void seekTo(int ms);

    public abstract void setCompletionListener(CompletionListener l);

    public abstract void setBufferingUpdateListener(BufferingUpdateListener l);

    public abstract void setInfoListener(InfoListener l);

    public abstract void setSeekCompleteListener(SeekCompleteListener l);

    public abstract void setErrorListener(ErrorListener l);

}
