/*
 * Wraps an IjkMediaPlayer behind the BaseMediaPlayer contract. create configures it with
 * MediaCodec decoding, frame dropping, accurate seeking and protocol whitelists. Most calls pass
 * straight through, and each listener setter wraps the caller's callback in a null-checking
 * adapter. A small state field, advanced by prepareAsync and the prepared callback, decides
 * whether position and duration can be read. Multi-segment sources are written to an ffconcat
 * playlist file that the player then opens like a single file, and an optional HTTP proxy is
 * passed as a header.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkMediaPlayerAdapter extends BaseMediaPlayer {

    /**
     * Holds a proxy only when a non-empty one was given; otherwise it stays null and no proxy
     * header is added.
     */
    private String proxyUrl;
    private IjkMediaPlayer player;
    private static final String TAG = IjkMediaPlayerAdapter.class.getSimpleName();
    /**
     * IDLE, then PREPARING on prepareAsync, then PREPARED on the prepared callback. ERROR is set
     * if prepareAsync throws, and stop, reset or release return to IDLE.
     */
    private int state = STATE_IDLE;
    /**
     * Only STATE_PREPARED passes isValidState; every other value makes getCurrentPosition and
     * getDuration return -1.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;

    /**
     * Private: instances come only from create.
     */
    private IjkMediaPlayerAdapter(String proxyUrl) {
        player = new IjkMediaPlayer();
        player.native_setLogLevel(4);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // Preparation does not start playback; start must be called after onPrepared.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        // Turns off the concat demuxer's safe mode so the ffconcat playlist may list absolute
        // paths and URLs.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", "0");
        // Both whitelists admit the ffconcat and file protocols alongside HTTP(S), which the
        // playlist built by setDataSources needs.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "protocol_whitelist", "ffconcat,file,http,https");
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "concat,http,tcp,https,tls,file");

        if (!TextUtils.isEmpty(proxyUrl)) {
            this.proxyUrl = proxyUrl;
        }
    }

    public static IjkMediaPlayerAdapter create(String proxyUrl) {
        return new IjkMediaPlayerAdapter(proxyUrl);
    }

    @Override
    public String getName() {
        return "IjkMediaPlayer";
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void prepareAsync() {
        // State moves to PREPARING only if the call returns; an exception is swallowed and leaves
        // the state at ERROR.
        try {
            player.prepareAsync();
            state = STATE_PREPARING;
        } catch (Exception e) {
            state = STATE_ERROR;
        }
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setPreparedListener(final PreparedListener l) {
        // This callback is the only place the state reaches PREPARED, so without a prepared
        // listener, position and duration keep returning -1.
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                state = STATE_PREPARED;
                if (l != null) {
                    l.onPrepared();
                }
            }
        });
    }

    @Override
    public void stop() {
        player.stop();
        // stop also returns the state to IDLE, so a restarted session needs prepareAsync and a new
        // prepared callback before position reads work.
        state = STATE_IDLE;
    }

    @Override
    public void reset() {
        player.reset();
        state = STATE_IDLE;
    }

    @Override
    public void release() {
        player.release();
        state = STATE_IDLE;
    }

    @Override
    public int getCurrentPosition() {
        // -1 means the player is not prepared yet, or has hit an error, or has been stopped, reset
        // or released.
        return isValidState() ? (int) player.getCurrentPosition() : -1;
    }

    @Override
    public int getDuration() {
        return isValidState() ? (int) player.getDuration() : -1;
    }

    @Override
    public void setVideoSizeListener(final VideoSizeListener l) {
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                if (l != null) {
                    l.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // The proxy travels as an http_proxy header; a caller's map is modified in place, or a new
        // map is made when none was given.
        if (!TextUtils.isEmpty(proxyUrl)) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("http_proxy", proxyUrl);
        }
        player.setDataSource(context, uri, headers);
    }

    /**
     * Writes an ffconcat playlist into an ffconcat folder, on external storage when it is mounted
     * and otherwise in the app files directory, under a random UUID name, then opens that file.
     * For one HTTP segment of 30000, the file holds the version line, then a file line with the
     * full URL and the line duration 30000.
     */
    @Override
    public void setDataSources(Context context, Uri[] uris, long[] durations, Map<String, String> headers) throws IOException {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ffconcat" + File.separator;
        } else {
            path = context.getFilesDir().getAbsolutePath() + File.separator + "ffconcat" + File.separator;
        }
        File tmpFile = new File(path);
        tmpFile.mkdirs();
        String fileName = UUID.randomUUID().toString() + ".ffconcat";
        File file = new File(path + fileName);
        FileOutputStream out = new FileOutputStream(file);
        StringBuilder builder = new StringBuilder();
        builder.append("ffconcat version 1.0\n");
        for (int i = 0; i < uris.length; i++) {
            String scheme = uris[i].getScheme();
            // HTTP and HTTPS entries keep the whole URI; any other scheme writes only its path.
            builder.append("file ").append("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                    ? uris[i].toString() : uris[i].getPath()).append("\n");
            builder.append("duration ").append(durations[i]).append("\n");
        }
        // The finally block closes the stream even if writing fails.
        try {
            out.write(builder.toString().getBytes());
        } finally {
            out.close();
        }
        if (!TextUtils.isEmpty(proxyUrl)) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("http_proxy", proxyUrl);
        }
        player.setDataSource(file.getPath(), headers);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void seekTo(int ms) {
        // Passes milliseconds over the concatenated playlist straight to the player, with no
        // segment mapping.
        player.seekTo(ms);
    }

    @Override
    public void setCompletionListener(final CompletionListener l) {
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (l != null) {
                    l.onCompletion();
                }
            }
        });
    }

    @Override
    public void setBufferingUpdateListener(final BufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (l != null) {
                    l.onBufferingUpdate(percent);
                }
            }
        });
    }

    @Override
    public void setInfoListener(final InfoListener l) {
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Without a listener, the event is reported as not handled.
                return l != null ? l.onInfo(what, extra) : false;
            }
        });
    }

    @Override
    public void setSeekCompleteListener(final SeekCompleteListener l) {
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (l != null) {
                    l.onSeekComplete();
                }
            }
        });
    }

    @Override
    public void setErrorListener(final ErrorListener l) {
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // The error message argument is always null here.
                return l != null ? l.onError(what, extra, null) : false;
            }
        });
    }

    private boolean isValidState() {
        // True only in STATE_PREPARED with a player present.
        if (player == null || state == STATE_ERROR || state == STATE_IDLE || state == STATE_PREPARING) {
            return false;
        }
        return true;
    }

}
