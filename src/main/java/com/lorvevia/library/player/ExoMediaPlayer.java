/*
 * Adapts a SimpleExoPlayer to the BaseMediaPlayer contract. The constructor builds the player
 * paused and installs two listeners that turn ExoPlayer state changes, first-frame rendering and
 * errors into the stored callbacks. Those listeners read the callback fields at event time, so
 * callbacks set later still take effect. setDataSource prepares a single extractor source, while
 * setDataSources clips and concatenates several and keeps their durations, so getDuration,
 * getCurrentPosition and seekTo can map one continuous timeline onto per-segment windows.
 * Preparation starts inside the data source setters, so prepareAsync does nothing.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.Map;

public class ExoMediaPlayer extends BaseMediaPlayer {

    /**
     * Cleared after its first onPrepared call, so each listener set here fires at most once; while
     * it is non-null it also suppresses buffering reports.
     */
    private PreparedListener preparedListener;
    private CompletionListener completionListener;
    private ErrorListener errorListener;
    private VideoSizeListener videoSizeListener;
    private InfoListener infoListener;
    private SeekCompleteListener seekCompleteListener;
    /**
     * Segment lengths in milliseconds from setDataSources, or null after setDataSource; with more
     * than one entry, position and seek translate between the overall timeline and per-segment
     * windows.
     */
    private long[] segmentDurations;
    protected SimpleExoPlayer player;
    private BufferingUpdateListener bufferingListener;

    /**
     * Hook that performs a seek inside a given window; seekInternal reads the boolean result, but
     * it does not change what happens.
     */
    public interface SeekHandler {
        public boolean seek(ExoPlayer player, int windowIndex, long positionMs);
    };


    public static final SeekHandler DEFAULT_SEEKER = new SeekHandler() {
        @Override
        public boolean seek(ExoPlayer player, int windowIndex, long positionMs) {
            player.seekTo(windowIndex, positionMs);
            return true;
        }
    };


    /**
     * Field initializers run before the constructor body, so this value is already 10000 when it
     * is passed to the load control as its maximum buffer.
     */
    private int maxBufferMs = 10 * 1000;

    public ExoMediaPlayer(Context context) {
        Handler mainHandler = new Handler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        // Load control arguments in milliseconds: minimum buffer 15 s, maximum buffer from
        // maxBufferMs, 2.5 s buffered before playback starts and 5 s after a rebuffer. The
        // allocator hands out 64 KiB segments and trims on reset.
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector,
                new DefaultLoadControl(new DefaultAllocator(true, 64 * 1024),
                        15 * 1000, maxBufferMs, 2500, 5000));
        // Starts paused; playback begins only when start sets play-when-ready.
        player.setPlayWhenReady(false);

        player.setVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Forwards only width and height; rotation and pixel aspect ratio are dropped.
                videoSizeListener.onVideoSizeChanged(width, height);
            }

            @Override
            public void onRenderedFirstFrame() {
                // Whichever comes first, the first rendered frame or STATE_READY, delivers
                // onPrepared; nulling the field keeps the other event from firing it again.
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                    preparedListener = null;
                }
            }
        });
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                Log.e("####", "onTimelineChanged");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.e("####", "onTracksChanged");

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.e("####", "isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("####", "onPlayerStateChanged:" + playWhenReady + ":" + playbackState);
                // Completion is reported only here, once playback of the whole prepared source has
                // ended.
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    // The first READY after a prepared listener is set counts as preparation; any
                    // later READY is reported as the end of a stall.
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                        preparedListener = null;
                    } else if (infoListener != null) {
                        infoListener.onInfo(MEDIA_INFO_BUFFERING_END, 0);
                    }
                } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    // Stalls are reported only after preparation has fired, so the initial load
                    // does not count as a stall; if no prepared listener was ever set, the initial
                    // load is reported too.
                    if (infoListener != null && preparedListener == null) {
                        infoListener.onInfo(MEDIA_INFO_BUFFERING_START, 0);
                    }
                }

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                error.printStackTrace();
                if (errorListener != null) {
                    // The error type is negated into extra, what is fixed at 0, and msg describes
                    // the unwrapped cause together with its stack trace.
                    errorListener.onError(0, error.type * -1, PlayerUtils.describeException(PlayerUtils.unwrapPlaybackException(error)));
                }
            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
    }

    @Override
    public String getName() {
        return "ExoMediaPlayer";
    }

    @Override
    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    /**
     * Only toggles play-when-ready; if the source is still preparing, playback begins once it
     * becomes ready.
     */
    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    /**
     * Reports the play-when-ready flag, so it stays true while the player is buffering.
     */
    @Override
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    /**
     * Empty because setDataSource and setDataSources already call player.prepare.
     */
    @Override
    public void prepareAsync() {
    }

    /**
     * The format is null until a video track has been selected, which yields 0.
     */
    @Override
    public int getVideoWidth() {
        return (player.getVideoFormat() == null) ? 0 : player.getVideoFormat().width;
    }

    @Override
    public int getVideoHeight() {
        return (player.getVideoFormat() == null) ? 0 : player.getVideoFormat().height;
    }

    /**
     * The listener is consumed by the first onPrepared, so set it again before loading another
     * source to get a second notification.
     */
    @Override
    public void setPreparedListener(final PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
        player.release();
    }

    /**
     * For multi-segment sources, adds the timeline lengths of every window before the current one
     * to the player's position inside the current window. Example: if window 0 reports 29950 ms
     * and the player is 5000 ms into window 1, the result is 34950. The summed lengths come from
     * the clipped timeline, not from segmentDurations.
     */
    @Override
    public int getCurrentPosition() {
        int position;
        if (segmentDurations == null || segmentDurations.length <= 1) {
            position = (int) player.getCurrentPosition();
        } else {
            try {
                Timeline.Window window = new Timeline.Window();
                Timeline.Period period = new Timeline.Period();
                long durationUs = 0;
                long currentDurationUs = 0;
                long totalDurationUs = 0;
                Timeline timeline = player.getCurrentTimeline();
                int windowCount = timeline.getWindowCount();
                int currentWindowIndex = player.getCurrentPeriodIndex();
                for (int index = 0; index < windowCount; index++) {
                    timeline.getWindow(index, window);
                    int periodIndex = window.firstPeriodIndex;
                    while (periodIndex <= window.lastPeriodIndex) {
                        timeline.getPeriod(periodIndex, period);
                        long periodDurationUs = period.getDurationUs();
                        // An unknown period length ends the summing of this window's periods;
                        // windows already added stay in the total.
                        if (periodDurationUs == C.TIME_UNSET) {
                            totalDurationUs = C.TIME_UNSET;
                            break;
                        }
                        // The first period may start before the window, so that offset is not
                        // counted.
                        if (periodIndex == window.firstPeriodIndex) {
                            periodDurationUs -= window.positionInFirstPeriodUs;
                        }
                        if (index < currentWindowIndex) {
                            durationUs += periodDurationUs;
                            currentDurationUs += periodDurationUs;
                        }
                        periodIndex++;
                        totalDurationUs += periodDurationUs;
                    }
                }
                durationUs = C.usToMs(durationUs);
                currentDurationUs = C.usToMs(currentDurationUs);
                position = (int) (durationUs + player.getCurrentPosition());
            } catch (Exception e) {
                // Any failure while reading the timeline falls back to the position inside the
                // current window.
                position = (int) player.getCurrentPosition();
            }
        }

        return position;
    }

    /**
     * With segment data the duration is the sum of the given lengths, not of the clipped timeline,
     * so 30000 and 45000 give 75000. This branch also covers a single segment loaded through
     * setDataSources.
     */
    @Override
    public int getDuration() {
        int duration;
        if (segmentDurations != null) {
            long totalDuration = 0;
            for (long item : segmentDurations) {
                totalDuration += item;
            }
            duration = (int) totalDuration;
        } else {
            duration = (int) player.getDuration();
        }

        return duration;
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener l) {
        videoSizeListener = l;
    }

    /**
     * Clearing segmentDurations first makes duration, position and seek use the player's own
     * values; the source is prepared at once.
     */
    @Override
    public void setDataSource(final Context context, final Uri uri, final Map<String, String> headers) throws IOException {
        this.segmentDurations = null;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                DataSource dataSource;
                // HTTP and HTTPS get a plain HTTP source carrying the caller's headers as request
                // properties; other schemes go through the default factory, which picks a reader
                // by scheme.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "ergedd"));
                    HttpDataSource httpDataSource = factory.createDataSource();
                    // Headers are copied on every createDataSource call, since each call builds a
                    // fresh HTTP source.
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        httpDataSource.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                    dataSource = httpDataSource;
                } else {
                    dataSource = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ergedd"),
                        bandwidthMeter).createDataSource();
                }
                return dataSource;
            }
        };

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory,
            null, null);
        this.player.prepare(mediaSource);
    }

    @Override
    public void setDataSources(final Context context, final Uri[] uris, final long[] durations,
                               final Map<String, String> headers)
        throws IOException {
        // The array is kept by reference, and durations[i] must exist for every URI.
        this.segmentDurations = durations;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DataSource.Factory dataSourceFactory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                DataSource dataSource;
                // The scheme of the first URI decides the data source for every segment.
                if ("http".equals(uris[0].getScheme()) || "https".equals(uris[0].getScheme())) {
                    DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "ergedd"));
                    HttpDataSource httpDataSource = factory.createDataSource();
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        httpDataSource.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                    dataSource = httpDataSource;
                } else {
                    dataSource = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ergedd"),
                        bandwidthMeter).createDataSource();
                }
                return dataSource;
            }
        };
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ClippingMediaSource[] sources = new ClippingMediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(uris[i], dataSourceFactory, extractorsFactory,
                null, null);
            // Each segment is clipped 50 ms before its stated end, with the millisecond length
            // converted to microseconds: 30000 becomes 29,950,000.
            sources[i] = new ClippingMediaSource(mediaSource, 0, (durations[i] - 50) * 1000);
        }
        // Concatenation makes each clipped segment a window in list order, and that index is the
        // window seekTo targets.
        ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource(sources);
        this.player.prepare(mediaSource);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    /**
     * Walks the segment lengths to find the one containing ms, then seeks within it. Example with
     * 30000 and 45000: 40000 is not below 30000, so start becomes 30000 and the index becomes 1;
     * 40000 is below 75000, so window 1 is sought at 10000.
     */
    @Override
    public void seekTo(int ms) {
        if (segmentDurations == null || segmentDurations.length <= 1) {
            player.seekTo(ms);
        } else {
            int playIndex = 0;
            long startmillisec = 0;
            for (int i = 0; i < segmentDurations.length; i++) {
                if (ms < startmillisec + segmentDurations[i]) {
                    break;
                }
                startmillisec += segmentDurations[i];
                playIndex++;
            }
            // past the last segment: go to the clipped end of the last window
            if (playIndex >= segmentDurations.length) {
                // For example, 80000 against a 75000 total seeks window 1 to 44950.
                playIndex = segmentDurations.length - 1;
                startmillisec -= segmentDurations[playIndex];
                ms = (int) (startmillisec + segmentDurations[playIndex] - 50);
            }
            seekInternal(playIndex, ms - startmillisec);
        }
    }

    /**
     * Routes every segment seek through the seeker, using window-relative milliseconds.
     */
    private void seekInternal(int windowIndex, long positionMs) {
        if (!seeker.seek(player, windowIndex, positionMs)) {
        }
    }

    @Override
    public void setCompletionListener(CompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setBufferingUpdateListener(BufferingUpdateListener l) {
        bufferingListener = l;
    }

    @Override
    public void setInfoListener(InfoListener l) {
        infoListener = l;
    }

    @Override
    public void setSeekCompleteListener(SeekCompleteListener l) {
        seekCompleteListener = l;
    }

    @Override
    public void setErrorListener(ErrorListener l) {
        errorListener = l;
    }

    /**
     * Assigned only here, so each segment seek goes through DEFAULT_SEEKER, which calls
     * ExoPlayer.seekTo directly.
     */
    private SeekHandler seeker = DEFAULT_SEEKER;
}
