/*
 * Wraps android.media.MediaPlayer behind the BaseMediaPlayer contract, with a prepared flag
 * guarding calls that can throw in the wrong state. start, pause, isPlaying and stop do nothing
 * before prepareAsync and swallow exceptions; position and duration return 0 before prepareAsync
 * and -1 on failure. Only single-URI sources are supported, and the listener setters forward
 * events to the caller's callbacks.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public class SystemMediaPlayer extends BaseMediaPlayer {

    private MediaPlayer mediaPlayer;

    /**
     * Set to true as soon as prepareAsync returns, before onPrepared arrives, and cleared by
     * reset. Calls made while still preparing reach MediaPlayer, and any exception they raise is
     * caught.
     */
    private boolean prepared = false;

    public SystemMediaPlayer() {
        // The MediaPlayer is created once and reused across reset; after release it cannot be used
        // again.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public String getName() {
        return "OriginalMediaPlayer";
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void start() {
        // Exceptions are swallowed, so a start that MediaPlayer rejects leaves no trace.
        if (prepared) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void pause() {
        if (prepared) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean isPlaying() {
        if (prepared) {
            try {
                return mediaPlayer.isPlaying();
            } catch (Exception e) {

            }
        }
        return false;
    }

    @Override
    public void prepareAsync() {
        // If prepareAsync throws, the flag stays false because the exception leaves before the
        // next line runs.
        mediaPlayer.prepareAsync();
        prepared = true;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void setPreparedListener(final PreparedListener l) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                l.onPrepared();
            }
        });
    }

    @Override
    public void stop() {
        // stop is skipped before prepareAsync; failures are printed, not thrown.
        if (prepared) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reset() {
        // The flag is cleared before reset, so it is off even if reset throws.
        prepared = false;
        try {
            mediaPlayer.reset();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // release does not clear prepared, so guarded calls on a released player still reach it,
        // and their exceptions are caught.
        try {
            mediaPlayer.release();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 before prepareAsync and -1 when MediaPlayer throws.
        if (!prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getDuration() {
        if (!prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void setVideoSizeListener(final VideoSizeListener l) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                l.onVideoSizeChanged(width, height);
            }
        });
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSources(Context context, Uri[] uris, long[] durations, Map<String, String> headers) throws IOException {
        // Only a one-element array is accepted, and its duration is ignored; more or fewer URIs
        // raise IllegalArgumentException.
        if (uris.length == 1) {
            mediaPlayer.setDataSource(context, uris[0], headers);
        } else {
            throw new IllegalArgumentException("Original dosen't support connected videos");
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void seekTo(int ms) {
        // Passes ms straight to MediaPlayer with no prepared check.
        mediaPlayer.seekTo(ms);
    }

    @Override
    public void setCompletionListener(final CompletionListener l) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (l != null) {
                    l.onCompletion();
                }
            }
        });
    }

    @Override
    public void setBufferingUpdateListener(final BufferingUpdateListener l) {
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (l != null) {
                    l.onBufferingUpdate(percent);
                }
            }
        });
    }

    @Override
    public void setInfoListener(final InfoListener l) {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Without a listener, the info event counts as not handled.
                return l != null ? l.onInfo(what, extra) : false;
            }
        });
    }

    @Override
    public void setSeekCompleteListener(final SeekCompleteListener l) {
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (l != null) {
                    l.onSeekComplete();
                }
            }
        });
    }

    @Override
    public void setErrorListener(final ErrorListener l) {
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // MediaPlayer gives no text here, so msg is null.
                return l != null ? l.onError(what, extra, null) : false;
            }
        });
    }
}
