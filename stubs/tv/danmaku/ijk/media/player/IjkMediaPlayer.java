/*
 * Stand-in for the ijkplayer engine, which is not served (and needs native code): it plays
 * nothing. prepareAsync reports "unsupported" through the OnErrorListener (posted on the main
 * looper), so the app falls back to another engine.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.Map;

/**
 * Every setter except setOnErrorListener ignores its arguments, and start, pause, stop and seekTo
 * do nothing; every getter returns 0 or false. The real ijkplayer IjkMediaPlayer instead stores
 * the source, options and listeners, and reports the actual position, duration and video size.
 * Here reset and release also drop an error callback still pending from prepareAsync.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** Pixel format code of 32-bit RGBX ('R','V','3','2'). */
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnErrorListener onErrorListener;
    private boolean released;

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
    }

    public void setDataSource(String path) {
    }

    public void setDataSource(String path, Map<String, String> headers) {
    }

    public void setSurface(Surface surface) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /**
     * Never prepares: answers MEDIA_ERROR_UNKNOWN / MEDIA_ERROR_UNSUPPORTED through the error
     * listener.
     */
    public void prepareAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onErrorListener != null) {
                    onErrorListener.onError(IjkMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                            MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
                }
            }
        });
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void reset() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return false;
    }

    public void seekTo(long msec) {
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }
}
