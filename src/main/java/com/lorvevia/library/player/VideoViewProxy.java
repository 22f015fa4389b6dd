/*
 * Plays video on a TextureView by building a media engine (system, Exo or Ijk, chosen by a
 * PlayerSelector), optionally routing the URL through a local caching proxy. setVideoPath or
 * setVideoPlaylist leads to openVideo. That either calls startPlayer directly or, when a PlayItem
 * is set, goes through prepareAndRun, which plays that item's URL as a pre-video and runs the main
 * start when it ends or fails. startPlayer needs videoSurface, so the surface-available callback
 * retries the start once the texture exists. The internal listeners keep playerState and
 * targetState in step and forward events to the caller's listeners. The first error or build
 * failure rebuilds the player once in fallback mode.
 */
package com.lorvevia.library.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.lorvevia.library.R;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideo;

import videocache.CacheConfig;
import videocache.ProxyCacheFactory;
import videocache.ProxyCacheServer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoViewProxy extends ScalableVideo {
    /**
     * Static, so every instance shares it. getDuration overwrites it on each call while playing,
     * but only positive values reach the per-instance duration field.
     */
    private static int cachedDuration = -1;

    /**
     * Per instance. getCurrentPosition returns it directly, so a view whose player is not playing
     * returns the last position this view stored.
     */
    private int cachedPosition = -1;
    /**
     * Current engine. It is null before the first start, after detach and after reset().
     * releasePlayer and resetState release it but keep the reference until createPlayer replaces
     * it.
     */
    protected BaseMediaPlayer player;
    protected ScalableType scalableType = ScalableType.FIT_CENTER;
    /**
     * Last percent seen by internalBufferingListener; it is recorded even when no external
     * listener is set.
     */
    private int bufferPercent;
    private BaseMediaPlayer.BufferingUpdateListener bufferingListener;
    private CacheListener cacheListener;
    private String cacheDirectory;
    private BaseMediaPlayer.CompletionListener completionListener;
    private Context context;
    private UriSource dataSource;
    private int duration;
    private BaseMediaPlayer.ErrorListener errorListener;
    private boolean fallbackMode = false;
    private PrevideoListener prevideoListener;
    private Map<String, String> headers;
    private BaseMediaPlayer.InfoListener infoListener;
    private BaseMediaPlayer.BufferingUpdateListener internalBufferingListener = new BaseMediaPlayer.BufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            VideoViewProxy.this.bufferPercent = percent;
            if (VideoViewProxy.this.bufferingListener != null) {
                VideoViewProxy.this.bufferingListener.onBufferingUpdate(percent);
            }
        }
    };
    /**
     * State 5 is not excluded by isInPlaybackState, so a start() after completion calls the player
     * directly instead of waiting for a prepare.
     */
    private BaseMediaPlayer.CompletionListener internalCompletionListener = new BaseMediaPlayer.CompletionListener() {
        @Override
        public void onCompletion() {
            VideoViewProxy.this.playerState = 5;
            VideoViewProxy.this.targetState = 5;
            if (VideoViewProxy.this.completionListener != null) {
                VideoViewProxy.this.completionListener.onCompletion();
            }
        }
    };
    /**
     * Puts both states into error and reports engine name and codes to the tracker and
     * stateCallback. The first error rebuilds with the fallback player. In fallback mode the
     * caller's error listener decides; if it is absent or returns false while the view is still
     * attached, completionListener fires so the caller can move on. It always returns true, so the
     * engine treats the error as handled.
     */
    private BaseMediaPlayer.ErrorListener internalErrorListener = new BaseMediaPlayer.ErrorListener() {
        @Override
        public boolean onError(final int what, int extra, final String extraInfo) {
            VideoViewProxy.this.playerState = -1;
            VideoViewProxy.this.targetState = -1;
            if (VideoViewProxy.this.player != null) {
                try {
                    String errorInfoFirst = "";
                    // Only the part before the first colon is tracked. For example,
                    // "Source:timeout" gives "Source"; text without a colon gives an empty string.
                    if (!TextUtils.isEmpty(extraInfo) && extraInfo.contains(":")) {
                        errorInfoFirst = extraInfo.split(":")[0];
                    }
                    if(VideoViewProxy.this.tracker!=null)
                        VideoViewProxy.this.tracker.onEvent(VideoViewProxy.this.player.getName(), what + ":" + extra + ":" + errorInfoFirst);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (VideoViewProxy.this.stateCallback != null) {
                VideoViewProxy.this.stateCallback.accept("error_framework_code", String.valueOf(what));
                VideoViewProxy.this.stateCallback.accept("error_impl_code", String.valueOf(extra));
                VideoViewProxy.this.stateCallback.accept("error_extra_info", extraInfo);
            }

            // fallbackMode is still false only for the first failure, so each video gets at most
            // one automatic retry until clearFallbackMode is called.
            if (!VideoViewProxy.this.fallbackMode) {
                VideoViewProxy.this.fallbackToNextPlayer();
            } else if (VideoViewProxy.this.errorListener == null || !VideoViewProxy.this.errorListener.onError(what, extra, extraInfo)) {
                if (VideoViewProxy.this.getWindowToken() != null) {
                    if (VideoViewProxy.this.completionListener != null) {
                        VideoViewProxy.this.completionListener.onCompletion();
                    }
                }
            }
            return true;
        }
    };
    /**
     * A caller-set info listener replaces the default handling completely. The default restarts
     * the player when buffering ends while the requested state is started (3), and reports the
     * event as handled.
     */
    private BaseMediaPlayer.InfoListener internalInfoListener = new BaseMediaPlayer.InfoListener() {
        public boolean onInfo(int what, int extra) {
            boolean z;
            if (VideoViewProxy.this.infoListener != null) {
                z = VideoViewProxy.this.infoListener.onInfo(what, extra);
            } else {
                if (VideoViewProxy.this.player != null) {
                    switch (what) {
                        case BaseMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            break;
                        case BaseMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            if (VideoViewProxy.this.targetState == 3) {
                                VideoViewProxy.this.player.start();
                            }
                            break;
                    }
                }
                z = true;
            }
            return z;
        }
    };
    private BaseMediaPlayer.SeekCompleteListener internalSeekCompleteListener = new BaseMediaPlayer.SeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            if (VideoViewProxy.this.seekCompleteListener != null) {
                VideoViewProxy.this.seekCompleteListener.onSeekComplete();
            }
        }
    };
    private BaseMediaPlayer.PreparedListener internalPreparedListener = new BaseMediaPlayer.PreparedListener() {
        public void onPrepared() {
            // State 2 makes isInPlaybackState true, so the seekTo and start below go straight to
            // the player instead of being deferred again.
            VideoViewProxy.this.playerState = 2;
            if (VideoViewProxy.this.preparedListener != null && VideoViewProxy.this.player != null) {
                VideoViewProxy.this.preparedListener.onPrepared();
            }
            // Read before seekTo, because seekTo in playback state clears pendingSeekPosition to
            // 0.
            int seekToPosition = VideoViewProxy.this.pendingSeekPosition;
            if (seekToPosition != 0) {
                VideoViewProxy.this.seekTo(seekToPosition);
            }
            if (VideoViewProxy.this.targetState == 3) {
                VideoViewProxy.this.start();
            } else if (!VideoViewProxy.this.isPlaying() && seekToPosition == 0 && VideoViewProxy.this.getCurrentPosition() > 0) {
            }
        }
    };
    private BaseMediaPlayer.PreparedListener preparedListener;
    /**
     * The state the caller asked for: 3 after start(), 4 after pause(), 5 on completion, -1 on
     * error, 0 after a reset, 7 from resumeIfNeeded. The prepare and surface callbacks act on it
     * once the player can.
     */
    private int targetState = 0;
    /**
     * Checked only in startPlayer, and only on the first attempt; fallback attempts never wrap the
     * URL.
     */
    private boolean proxyEnabled = true;
    private int playerState = 0;
    private videocache.CacheListener proxyCacheListener;
    private PlayerSelector playerStrategy = new DefaultPlayerStrategy();
    private BaseMediaPlayer.SeekCompleteListener seekCompleteListener;
    private KeyValueListener stateCallback;
    private ProxyCacheServer proxyCache;
    /**
     * Set only when a pre-video prepares with a PrevideoListener registered; each startPlayer
     * clears it.
     */
    private boolean prepared = false;
    private PlayerListener tracker;
    private PlayItem videoSource;

    public void setTracker(PlayerListener tracker) {
        this.tracker = tracker;
    }

    public void setCacheDirectory(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public void setPrevideoListener(PrevideoListener prevideoListener) {
        this.prevideoListener = prevideoListener;
    }

    /**
     * A seek requested before the player could take it, or the position saved when the surface was
     * destroyed. Zero means nothing is pending, so a deferred seekTo(0) is indistinguishable from
     * no seek.
     */
    private int pendingSeekPosition;

    /**
     * Acts only for playerState 6 or 8. With no surface it only records target 7, which
     * onSurfaceTextureAvailable checks before reattaching the new surface and calling back here.
     */
    public void resumeIfNeeded() {
        if (videoSurface == null && playerState == 6) {
            targetState = 7;
        } else if (playerState == 8) {
            startPlayer();
        }
    }

    /**
     * Fed by the proxy cache listener built in wrapWithProxy. Progress comes on every update,
     * finished only at 100 percent, and the error comes after the third proxy failure.
     */
    public interface CacheListener {
        void onCacheFinished(File file, String url);
        void onCacheProgress(File file, String url, int progress);
        void onCacheError(Throwable error);
    }

    /**
     * onPrepareStart fires just before a main-video start that follows a pre-video or could have.
     * When the pre-video is prepared, onPrevideoDone then onVideoSourceReady fire instead of
     * starting playback.
     */
    public interface PrevideoListener {
        void onPrepareStart();
        void onVideoSourceReady(PlayItem videoSource);

        void onPrevideoDone();
    }

    /**
     * Read only by createPlayer for single-URI sources on Jelly Bean or later, so it applies from
     * the next player built.
     */
    public void setVideoPlayerStrategy(@NonNull PlayerSelector playerStrategy) {
        this.playerStrategy = playerStrategy;
    }

    public VideoViewProxy(Context context) {
        this(context, null);
    }

    public VideoViewProxy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // The styleable attribute is read as a ScalableType ordinal. It defaults to NONE when
            // absent, which overrides the field's FIT_CENTER default. The value must be a valid
            // ordinal, or indexing values() throws.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scaleStyle, 0, 0);
            if (a != null) {
                int scaleType = a.getInt(R.styleable.scaleStyle_scalableType, ScalableType.NONE.ordinal());
                a.recycle();
                this.scalableType = ScalableType.values()[scaleType];
            }
        }

        this.context = context;
        this.initView(context);
    }

    /**
     * Stops a playing player before releasing it, then drops the reference so later calls see no
     * player. Position and duration then report -1.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.player != null) {
            if (this.isPlaying()) {
                suspendPlayer();
            }
            releasePlayer();
            this.player = null;
        }
    }

    @Override
    public void setScalableType(ScalableType scalableType) {
        this.scalableType = scalableType;
        // Rescales only with a player, since the current video size is read from it.
        if (this.player != null) {
            scaleVideoSize(this.getVideoWidth(), this.getVideoHeight());
        }
    }

    @Override
    protected ScalableType getScalableType() {
        return this.scalableType;
    }

    /**
     * Dereferences player without a check; callers need a live player, as setScalableType ensures.
     */
    @Override
    public int getVideoHeight() {
        return this.player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return this.player.getVideoWidth();
    }

    /**
     * Whether the current player is playing.
     */
    @Override
    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    /**
     * Paths longer than 10240 characters are ignored with nothing changed. A non-null PlayItem
     * makes openVideo play its pre-video first.
     */
    public void setVideoPath(String path, PlayItem videoSource) {
        if (path.length() <= 1024 * 10) {
            this.videoSource = videoSource;
            dataSource = new UriSource(Uri.parse(path));
            setVideoURI(dataSource);
        }
    }

    /**
     * path and durations are passed together as parallel arrays. Multiple URIs make createPlayer
     * choose Exo regardless of the strategy.
     */
    public void setVideoPlaylist(String[] path, long[] durations, PlayItem videoSource) {
        this.videoSource = videoSource;
        Uri[] uris = new Uri[path.length];
        for (int i = 0; i < path.length; i++) {
            uris[i] = Uri.parse(path[i]);
        }
        dataSource = new UriSource(uris, durations);
        setVideoURI(dataSource);
    }


    private void setVideoURI(UriSource source) {
        this.openVideo(source, null);
    }

    /**
     * Clears any pending seek so a new video starts from its beginning. If the surface does not
     * exist yet, startPlayer and prepareAndRun return early, and onSurfaceTextureAvailable starts
     * playback later.
     */
    public void openVideo(UriSource source, Map<String, String> header) {
        this.headers = header;
        pendingSeekPosition = 0;

        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (prevideoListener != null) {
                    prevideoListener.onPrepareStart();
                }
                startPlayer();
                VideoViewProxy.this.requestLayout();
                VideoViewProxy.this.invalidate();
            }
        };

        if (videoSource == null) {
            action.run();
        } else {
            prepareAndRun(action);
        }
    }


    public void setOnCompletionListener(BaseMediaPlayer.CompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnBufferingUpdateListener(BaseMediaPlayer.BufferingUpdateListener listener) {
        this.bufferingListener = listener;
    }

    public void setOnErrorListener(BaseMediaPlayer.ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Runs action at once when there is no cache directory, the cache lookup throws, or the device
     * is off Wi-Fi and the pre-video is not cached. Otherwise it builds a separate player for the
     * PlayItem's URL and runs action when that player completes, errors or fails to build. The
     * action runs again on each such event.
     */
    private void prepareAndRun(@NonNull final Runnable action) {
        Surface currentDisplay = videoSurface;
        // No surface yet. onSurfaceTextureAvailable calls this again after setting videoSurface.
        if (currentDisplay == null) {
            return;
        }

        File file = null;
        try {
            if (TextUtils.isEmpty(cacheDirectory)) {
                action.run();
                return;
            }
            ProxyCacheServer httpProxyCacheServer = ProxyCacheFactory.getProxy(getContext().getApplicationContext(), cacheDirectory);
            // The PlayItem's title is used as the URL for both the cache lookup and the pre-video
            // source.
            file = httpProxyCacheServer.getCacheFile(videoSource.getTitle());
        } catch (Exception e) {
            action.run();
            return;
        }

        // play the pre-video only on wifi or when it is already cached
        if (PlayerUtils.isWifiConnected(getContext())
                || file.exists()) {
        } else {
            action.run();
            return;
        }

        // This local source shadows the field, so the main video's dataSource is left as it was
        // for startPlayer.
        UriSource dataSource = new UriSource(Uri.parse(videoSource.getTitle()));

        // Asks the platform music service to pause through its command broadcast, so background
        // music does not play over the video.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);

        // Passing false releases any earlier player but keeps targetState, so a start requested
        // earlier still applies later.
        resetState(false);

        if (!ProxyDetector.hasProxy()) {
            dataSource = wrapWithProxy(dataSource);
        }
        try {
            // -1 means unknown; getDuration keeps returning it until the new player is playing
            // with a positive duration.
            duration = -1;
            player = createPlayer();
            if(tracker!=null)
                tracker.onEvent(player.getName(), "view");
            // With a PrevideoListener, playback is not started here. playerState 2 lets a later
            // start() pass isInPlaybackState. prepared is set only when a PrevideoListener is
            // registered. Without one, the pre-video starts at once.
            player.setPreparedListener(new BaseMediaPlayer.PreparedListener() {
                public void onPrepared() {
                    if (prevideoListener != null && videoSource != null) {
                        playerState = 2;
                        prevideoListener.onPrevideoDone();
                        prevideoListener.onVideoSourceReady(videoSource);
                        prepared = true;
                    } else if (prevideoListener == null && player != null) {
                        player.start();
                        playerState = 3;
                    }
                }
            });
            player.setVideoSizeListener(new BaseMediaPlayer.VideoSizeListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    scaleVideoSize(width, height);
                }
            });
            // Clearing videoSource stops a later surface-available callback from replaying the
            // pre-video; the main video then starts via action.
            player.setCompletionListener(new BaseMediaPlayer.CompletionListener() {
                @Override
                public void onCompletion() {
                    videoSource = null;
                    action.run();
                }
            });
            player.setErrorListener(new BaseMediaPlayer.ErrorListener() {
                @Override
                public boolean onError(int what, int extra, String extraInfo) {
                    videoSource = null;
                    action.run();
                    return true;
                }
            });
            player.setBufferingUpdateListener(new BaseMediaPlayer.BufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(int percent) {

                }
            });
            player.setInfoListener(new BaseMediaPlayer.InfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    return false;
                }
            });
            // A null header map is replaced by an empty one so the Referer can be added; the same
            // map is reused for the main video.
            if (headers == null) {
                headers = new HashMap<>();
            }
            if (!TextUtils.isEmpty(RefererHolder.referer)) {
                headers.put("Referer", RefererHolder.referer);
            }
            player.setDataSource(context, dataSource.getUri(), headers);
            player.setSurface(currentDisplay);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            // State 1 means preparing; isInPlaybackState stays false until a prepared callback
            // sets 2 or 3.
            playerState = 1;
        } catch (Exception e) {
            e.printStackTrace();
            action.run();
        }

    }

    /**
     * Does nothing without a data source or a surface; the surface callback calls it again once
     * one exists. Each call pauses other music, releases the previous player, optionally wraps the
     * URL in the cache proxy, builds a new engine, attaches the internal listeners and headers,
     * and starts an asynchronous prepare.
     */
    private void startPlayer() {
        if (dataSource == null || videoSurface == null) {
            return;
        }
        prepared = false;

        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);

        resetState(false);

        // stateCallback receives the URL before wrapping, and the proxied one just after it.
        if (stateCallback != null) {
            stateCallback.accept("video_url", dataSource.getUri().toString());
        }

        // Fallback attempts skip wrapping, so the retry is not routed through the proxy again.
        if (proxyEnabled && !fallbackMode) {
            dataSource = wrapWithProxy(dataSource);

            if (stateCallback != null) {
                stateCallback.accept("video_proxy_url", dataSource.getUri().toString());
            }
        }

        try {
            duration = -1;
            player = createPlayer();

            if (stateCallback != null) {
                if (fallbackMode) {
                    stateCallback.accept("player_fall_down", String.valueOf(fallbackMode));
                }

                stateCallback.accept("player", getPlayerName());
            }

            if (tracker != null) {
                tracker.onEvent(player.getName(), "view");
            }

            // The internal listeners update state and then forward to the caller's listeners; the
            // caller's listeners are never attached to the engine directly.
            player.setPreparedListener(internalPreparedListener);

            player.setVideoSizeListener(new BaseMediaPlayer.VideoSizeListener() {
                public void onVideoSizeChanged(int width, int height) {
                    scaleVideoSize(width, height);
                }
            });
            player.setCompletionListener(internalCompletionListener);
            player.setErrorListener(internalErrorListener);
            player.setBufferingUpdateListener(internalBufferingListener);
            player.setInfoListener(internalInfoListener);
            player.setSeekCompleteListener(internalSeekCompleteListener);
            if (headers == null) {
                headers = new HashMap<>();
            }
            if (!TextUtils.isEmpty(RefererHolder.referer)) {
                headers.put("Referer", RefererHolder.referer);
            }
            // One URI uses the plain data-source call; a playlist passes all URIs and their
            // durations.
            if (!dataSource.hasMultipleUris()) {
                player.setDataSource(context, dataSource.getUri(), headers);
            } else {
                player.setDataSources(context, dataSource.getUris(), dataSource.getDurations(), headers);
            }
            player.setSurface(videoSurface);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            playerState = 1;
        } catch (Exception e) {
            // In fallback mode the failure goes through internalErrorListener with codes 0 and 0,
            // reaching the caller's error or completion listener. Otherwise fallbackToNextPlayer
            // sets fallbackMode before calling back here, so a second failure takes the first
            // branch and recursion stops after one retry.
            e.printStackTrace();
            playerState = -1;
            targetState = -1;
            if (fallbackMode) {
                internalErrorListener.onError(0, 0, PlayerUtils.describeException(e));
            } else {
                fallbackToNextPlayer();
            }
            // After a fallback, player may already be the fallback engine, so the event carries
            // that engine's name.
            if (player != null && tracker != null)
                tracker.onEvent(player.getName(), e.getMessage());
        }

    }

    /**
     * Sets fallbackMode before startPlayer, so createPlayer asks the strategy for the fallback
     * type and proxy wrapping is skipped. The flag stays set until clearFallbackMode.
     */
    private void fallbackToNextPlayer() {
        this.fallbackMode = true;
        if (player != null) {
            try {
                // Failures while shutting down the failed engine are ignored so the retry still
                // happens.
                player.release();
                player.reset();
            } catch (Exception e) {
            }
        }
        startPlayer();
    }

    /**
     * targetState is cleared only when resetSurface is true, which happens when the surface is
     * destroyed. Restarts keep the requested state so the prepared callback can honor it.
     */
    private void resetState(boolean resetSurface) {
        releasePlayer();
        playerState = 0;
        if (resetSurface) {
            targetState = 0;
        }
    }

    /**
     * Refreshed only while the player is playing and reports a non-negative value. A paused or
     * preparing player returns the last stored position, and with no player the result is -1.
     */
    public int getCurrentPosition() {
        if (player != null) {
            if (player.isPlaying() && player.getCurrentPosition() >= 0) {
                cachedPosition = player.getCurrentPosition();
            }
        } else {
            cachedPosition = -1;
        }
        return cachedPosition;
    }

    /**
     * Example: right after startPlayer duration is -1. If the playing engine reports 0, the 0 goes
     * only into the shared cachedDuration and -1 is still returned. A later report of 120000 is
     * stored and returned.
     */
    public int getDuration() {
        if (player != null) {
            if (player.isPlaying()) {
                cachedDuration = player.getDuration();
                // not cache 0 duration
                if (cachedDuration > 0) {
                    duration = cachedDuration;
                }
            }
        } else {
            duration = -1;
        }
        return duration;
    }

    public void setOnPreparedListener(BaseMediaPlayer.PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    /**
     * Before prepare this only records target 3; internalPreparedListener then calls start again.
     */
    public void start() {
        if (isInPlaybackState()) {
            player.start();
            playerState = 3;
        }
        targetState = 3;
    }

    /**
     * Pausing a player that is not yet prepared only records target 4, so the prepared callback
     * will not start it.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (player.isPlaying()) {
                player.pause();
                playerState = 4;
            }
        }
        targetState = 4;
    }

    /**
     * Stops playback but keeps the player object and both states unchanged.
     */
    public void suspendPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Unlike reset(), this keeps the player reference and the states, so isInPlaybackState can
     * still be true on a released engine.
     */
    public void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
        }
    }

    /**
     * Does nothing when there is no player, so the states stay as they were in that case.
     */
    public void reset() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;

            playerState = 0;
            targetState = 0;
        }
    }

    /**
     * A seek before the player is ready is stored and applied by internalPreparedListener or by
     * the next surface update.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            player.seekTo(msec);
            pendingSeekPosition = 0;
        } else {
            pendingSeekPosition = msec;
        }
    }

    /**
     * Excludes error (-1), idle (0) and preparing (1); every other value, including completed and
     * paused, counts as playable.
     */
    protected boolean isInPlaybackState() {
        return this.player != null &&
                this.playerState != -1 &&
                this.playerState != 0 &&
                this.playerState != 1;
    }

    private void initView(Context context) {
        this.context = context;
        // The view's lifecycle is driven by these callbacks: a new texture starts or resumes
        // playback, destruction saves the position and releases the player, and frame updates
        // re-apply a requested start.
        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Releases the previous Surface before wrapping the new texture, so only one
                // Surface is held at a time.
                if (videoSurface != null) {
                    videoSurface.release();
                }
                videoSurface = new Surface(surface);
                if (player != null && playerState == 6
                        && targetState == 7) {
                    player.setSurface(videoSurface);
                    resumeIfNeeded();
                } else {
                    // videoSource is still set only while a pre-video has not finished, so this
                    // replays it through prepareAndRun. Otherwise the main video starts directly.
                    if (videoSource != null) {
                        prepareAndRun(new Runnable() {
                            @Override
                            public void run() {
                                if (prevideoListener != null) {
                                    prevideoListener.onPrepareStart();
                                }
                                startPlayer();
                            }
                        });
                    } else {
                        startPlayer();
                    }
                }
            }


            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Same texture: the Surface the player renders to stays in use.
                if (videoSurface == null) {
                    videoSurface = new Surface(surface);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Saves the position before releasing so the restarted player can seek back to it.
                // Returning true lets the TextureView release the SurfaceTexture itself.
                pendingSeekPosition = getCurrentPosition();
                resetState(true);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Called on each rendered frame. While start is requested, it re-applies any
                // pending seek, which seekTo then clears so it runs once, and calls start() again.
                boolean isPlaying = targetState == 3;
                if (player != null && isPlaying) {
                    if (pendingSeekPosition != 0) {
                        seekTo(pendingSeekPosition);
                    }
                    start();
                }
            }
        });
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.playerState = 0;
        this.targetState = 0;
        // Makes the hardware volume keys adjust the music stream while this view's Activity is in
        // front.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Only redirects an existing player; with no player the surface is not stored.
     */
    public void setDisplay(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /**
     * Resets the engine but keeps the reference and both states.
     */
    public void stopPlayer() {
        if (player != null) {
            player.reset();
        }
    }

    public BaseMediaPlayer.InfoListener getOnInfoListener() {
        return infoListener;
    }

    public void setOnInfoListener(BaseMediaPlayer.InfoListener onInfoListener) {
        infoListener = onInfoListener;
    }

    public void clearFallbackMode() {
        fallbackMode = false;
    }

    public void setCacheListener(CacheListener listener) {
        cacheListener = listener;
    }

    /**
     * Below Jelly Bean the system player is always used, and a playlist always gets Exo. Only
     * single-URI sources consult the strategy, with fallbackMode choosing the primary or secondary
     * type. Ijk receives the proxy address when a proxy cache exists.
     */
    private BaseMediaPlayer createPlayer() {
        if (!PlayerSelector.isJellyBeanOrLater()) {
            return new SystemMediaPlayer();
        }

        if (dataSource.hasMultipleUris()) {
            return new ExoMediaPlayer(getContext());
        }

        BaseMediaPlayer player = null;
        PlayerSelector.PlayerType type = playerStrategy.selectPlayer(fallbackMode);
        switch (type) {
            case EXO:
                player = new ExoMediaPlayer(getContext());
                break;
            case IJK:
                player = IjkMediaPlayerAdapter.create(proxyCache != null ? proxyCache.getProxyAddress() : null);
                break;
            case ORIGINAL:
                player = new SystemMediaPlayer();
                break;
        }
        // Logged at error level, so it appears in the log on every player creation.
        Log.e("VideoViewProxy", "current video player: " + player.getName());
        return player;
    }

    /**
     * Takes effect at the next startPlayer, and only for non-fallback attempts.
     */
    public void enableProxyCache() {
        proxyEnabled = true;
    }

    public void disableProxyCache() {
        proxyEnabled = false;
    }

    /**
     * Detaches the progress listener so cacheListener stops receiving updates for the current URL.
     */
    public void unregisterCacheListener() {
        if (proxyCache != null && proxyCacheListener != null) {
            proxyCache.unregisterCacheListener(proxyCacheListener);
        }
    }

    private UriSource wrapWithProxy(UriSource dataSource) {
        if (proxyCache != null && proxyCacheListener != null) {
            proxyCache.unregisterCacheListener(proxyCacheListener);
        }

        if (!TextUtils.isEmpty(cacheDirectory)) {
            String originalUrl = dataSource.getUri().toString();
            if (originalUrl.startsWith("file://")) {
                if (stateCallback != null) {
                    stateCallback.accept("video_source", "local");
                }
            } else if (!originalUrl.startsWith("http://127.0.0.1")) {
                proxyCacheListener =
                        new videocache.CacheListener() {
                            @Override
                            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                                if (cacheListener != null) {
                                    cacheListener.onCacheProgress(cacheFile, url, percentsAvailable);
                                    // Full availability is reported as finished on top of the
                                    // progress call.
                                    if (percentsAvailable == 100) {
                                        cacheListener.onCacheFinished(cacheFile, url);
                                        if (cacheFile.getAbsolutePath().endsWith(".download")) {
                                        }
                                    }
                                }
                            }
                        };
                try {
                    proxyCache = ProxyCacheFactory.getProxy(getContext().getApplicationContext(), cacheDirectory);
                    proxyCache.registerCacheListener(proxyCacheListener, originalUrl);
                    proxyCache.setErrorListener(new ProxyCacheServer.ErrorListener() {
                        // Counted per error listener, and a new one is made on each wrap. Errors 1
                        // and 2 are ignored; the third and every later one unregister the listener
                        // and report again.
                        int errCount = 0;

                        @Override
                        public void onError(Throwable throwable) {
                            errCount++;
                            // give up on the proxy cache after three errors
                            if (errCount >= 3) {
                                if (proxyCache != null && proxyCacheListener != null) {
                                    proxyCache.unregisterCacheListener(proxyCacheListener);
                                    if (cacheListener != null) {
                                        cacheListener.onCacheError(throwable);
                                    }

                                    if(tracker!=null)
                                        tracker.onEvent("proxyCache", throwable.toString());
                                }
                                Log.e("####", "proxyCache error" + throwable.getMessage());
                            }
                        }
                    });


                    String proxyUrl = proxyCache.getProxyUrl(originalUrl);

                    dataSource.setUri(Uri.parse(proxyUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dataSource;
    }

    /**
     * Returns whatever the proxy's getBandwidth gives for input, or the fixed text
     * "proxyCache.disable" before any proxy exists.
     */
    public String getProxyUrl(String input) {
        if (proxyCache != null) {
            return proxyCache.getBandwidth(input);
        }
        return "proxyCache.disable";
    }

    public String getPlayerName() {
        return player != null ? player.getName() : "NullPlayer";
    }


    /**
     * True only between a pre-video's prepare with a PrevideoListener and the next startPlayer.
     */
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Has no effect until wrapWithProxy has created the proxy for a first video.
     */
    public void registerProxyListener(String videoUrl, CacheConfig videoCacheListener) {
        if (proxyCache != null) {
            proxyCache.setCacheConfig(videoUrl, videoCacheListener);
        }


    }

    /**
     * Receives key/value reports: video_url, video_proxy_url, player, player_fall_down,
     * video_source and the three error_ keys.
     */
    public void setOnVideoPlayerStateCallback(KeyValueListener listener) {
        stateCallback = listener;
    }

    public KeyValueListener getVideoPlayerStateCallback() {
        return stateCallback;
    }

}
