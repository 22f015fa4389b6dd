/*
 * Plays a list of videos, or the videos of an album, full screen, using a finished local download
 * when one exists and an online source otherwise. For online play a URL comes either from an
 * IqiyiUrlFetcher or from the VideoAPI play-info request. playSources then picks proxy-cache or
 * direct playback, and playUrls wires the VideoViewProxy listeners and may run a magnet pre-roll
 * before setting the path. Completion, errors and failed lookups go back into playNextVideo and
 * pickNextVideo, and one shared retryCount limits repeated failures. Each video gets a PlayReport
 * that is saved when the video is switched, completes or the player exits, while StayDuration
 * objects total the time spent on screen. Controls hide after a 10-second timer, and the video
 * area shrinks while they show.
 */
package com.lorvevia.app.ui.phone.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorvevia.library.player.PlayItem;
import com.lorvevia.library.player.ProxyDetector;
import com.lorvevia.library.player.VideoViewProxy;
import com.lorvevia.library.player.BaseMediaPlayer.ErrorListener;
import com.lorvevia.library.player.BaseMediaPlayer.InfoListener;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.ads.AdConfig;
import com.lorvevia.m3456.ads.AdRouter;
import com.lorvevia.m3456.ads.AdType;
import com.lorvevia.m3456.ads.Platform;
import com.lorvevia.m3456.ads.callback.AdEventCallback;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.Magnet;
import com.lorvevia.m3456.data.PlayReport;
import com.lorvevia.m3456.data.StayDuration;
import com.lorvevia.m3456.data.video.PlayInfo;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.PlaybackProgressEvent;
import com.lorvevia.m3456.holder.RunnableHolder;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.app.ui.phone.activity.RestActivity;
import com.lorvevia.app.ui.phone.activity.SettingActivity;
import com.lorvevia.m3456.ui.phone.adapter.VideoListAdapter2;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.AdManager;
import com.lorvevia.m3456.util.AlbumLoader;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.CacheCleaner;
import com.lorvevia.m3456.util.DefaultValues;
import com.lorvevia.m3456.util.DownloadHelper;
import com.lorvevia.m3456.util.ExpiryChecker;
import com.lorvevia.m3456.util.FileUtils;
import com.lorvevia.m3456.util.MediaManager;
import com.lorvevia.m3456.util.PlayerLogForwarder;
import com.lorvevia.m3456.util.PrivilegeStore;
import com.lorvevia.m3456.util.StorageUtils;
import com.lorvevia.m3456.util.TickTimer;
import com.lorvevia.m3456.util.ToastUtils;
import com.lorvevia.m3456.util.WatchHistory;
import com.lorvevia.m3456.magnet.MagnetManager;
import com.lorvevia.m3456.view.MessageDialog;
import com.lorvevia.m3456.view.VideoShareView;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VideoPlayerActivityV5 extends BaseActivity {
    /**
     * Intent extra keys written by the static start methods and read back in readIntentExtras.
     * Each start method fills a different subset. A missing extra counts as absent: index falls
     * back to 0, and both the complete flag and single-video tracking fall back to true.
     */
    private static final String EXTRA_INDEX = "EXTRA_INDEX";
    private static final String EXTRA_VIDEOS = "EXTRA_VIDEOS";
    private static final String EXTRA_IS_COMPLETE = "EXTRA_IS_COMPLETE";
    private static final String EXTRA_SUPPORT_DLNA = "extra_support_dlna";
    private static final String EXTRA_STAY_DURATION = "EXTRA_STAY_DURATION";
    private static final String PARAM_ALBUM = "PARAM_ALBUM";
    private static final String EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK = "EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK";
    private static final String EXTRA_VIDEO_IN_ALBUM = "EXTRA_VIDEO_IN_ALBUM";
    /**
     * Subdirectory name given to StorageUtils.getCacheDirPath, both for the player's cache
     * directory and for the cache trimmed before each online play.
     */
    private static final String COMMON_CACHE_DIR = "video-cache";
    /**
     * Set once online playback without Wi-Fi has been allowed.
     */
    private static boolean allowMobileData = false;
    /**
     * Static, so its value comes from whichever start method ran last: the list and album-video
     * starts set it true and startWithAlbum sets it false. setupVideoScale reads it to choose
     * between hiding controls at once and after the timer, and may itself set it false.
     */
    private static boolean playingVideoList = true;
    /**
     * Mark stored on the PlayReport when the URL came through the fetcher callback onUrlReady. It
     * stands in place of the mark that a play-info response would supply.
     */
    private static final String KEY_SOURCE = "{\"source\":2}";
    /**
     * Values of playerState. The preloading state is set while the fetcher runs; onPlaybackStart
     * and onPlayError check for it. The load-error value is set for local playback, and the
     * fetching value once a play-info response has been used or the preloader has been cancelled.
     */
    private static final int STATE_IQIYI_PRELOADING = -2;
    private static final int STATE_IQIYI_LOAD_ERROR = -1;
    private static final int STATE_FETCHING = -3;
    /**
     * Recorded as the fail code, in string form, when the proxy cache reports an error through
     * onCacheError.
     */
    private static final int ERROR_INFO_UNAVAILABLE = -20000;
    /**
     * Percentage points. The cache listener re-enables the play button once the buffered
     * percentage exceeds the seek bar progress by more than this, or the cache reaches 100. For
     * example, progress 30 needs a buffer above 38.
     */
    private static final int MIN_BUFFER_GAP = 8;
    /**
     * The only message code hideMessageHandler uses. scheduleVolumeHide re-posts it for each
     * volume key, and finish removes any pending one.
     */
    private static final int MSG_HIDE_MESSAGE = 101;
    private static final String EXTRA_STAY_DURATION_SOURCE_ALBUM_VIDEO = "album_video";
    /**
     * Created in playVideoModel for an online video that has a file id when the setting allows it.
     * Its results arrive through playerListener. onPlaybackStart dismisses it, and onPlayError
     * cancels it through resumePreloader.
     */
    private IqiyiUrlFetcher preloader;
    /**
     * URL last delivered by the fetcher. It is cleared when a play-info response is used.
     * onCacheFinished accepts a completed cache file whose URL matches either this value or
     * localPath.
     */
    private String lastSource;
    /**
     * Business data
     */
    Album album = null;
    /**
     * Report for the video now playing. recordPlayStart saves any previous report and creates a
     * new one; completion, exit and recordPlayStart null it after saving. A null value makes
     * onResume start playback from scratch.
     */
    private PlayReport playReport;
    /**
     * Taken from the intent. onPause adds the foreground time since the last resume, and onDestroy
     * saves it marked finished.
     */
    private StayDuration stayDuration;
    /**
     * Per-video time during album playback, created by startStayTracking only when single-video
     * tracking is on. Its stay-duration id doubles as the start timestamp in milliseconds.
     */
    private StayDuration albumStayDuration;
    private PlayInfo playInfo;
    /**
     * Controls
     */
    private View loadingView;

    /**
     * Fullscreen
     */
    View topBar;
    private ImageView backButton;
    private TextView titleText;
    private ImageView optionButton;

    /**
     * Playing
     */
    private VideoModel currentVideo;
    VideoViewProxy player;
    private RecyclerView playlistView;
    private VideoListAdapter2 adapter;
    ArrayList<VideoModel> videos = new ArrayList<VideoModel>();
    private LinearLayoutManager layoutManager;
    /**
     * Index into videos of the item being played. The intent, onRecommendClick and pickNextVideo
     * (when modifyIndex is set) change it. It is not range-checked here; getVideoAt returns null
     * for an index outside the list.
     */
    int currentIndex;
    private boolean hasMore = true;
    /**
     * Set before each album page reload so onListScrolled issues no second request. mergeVideos,
     * onListLoaded and updateVideos clear it when the loader answers.
     */
    private boolean loadingMore = false;
    private int playerState = STATE_FETCHING;
    /**
     * Copies the static flag when the instance is created, so later changes to playingVideoList do
     * not reach it.
     */
    private boolean controlsHidden = VideoPlayerActivityV5.playingVideoList;

    /**
     * Lock
     */
    private ImageView lockButton;
    private View lockContainer;
    private View lockBackground;
    private TextView lockText;
    /**
     * While true, taps on the video only bring up the lock overlay and exitPlayer returns without
     * leaving, so the back key does nothing. Only a long press through unlockScreen clears it.
     */
    private boolean locked;

    /**
     * Bottom bar controls
     */
    private TextView netStatusText;
    private ImageView playStatusButton;
    private SeekBar progressBar;
    private TextView timeStatusText;
    private TextView currentTimeText;
    /**
     * True while the user drags the progress bar, so progress events do not move the thumb away
     * from the finger.
     */
    private boolean seeking = false;
    /**
     * Position in ms that playSections seeks to after setting the sources; both playSections and
     * onPlaybackStart reset it to 0.
     */
    private int seekPosition = 0;
    /**
     * Time of the last online seek. Buffering that ends within 20 s of it is not reported as lag.
     */
    private long lastSeekTime = -1;

    boolean restoreOnResume = true;
    private boolean autoPlay = true;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Start of the current load, in ms. onPlaybackStart turns it into a load extra and then sets
     * -1. onPrepareStart, playUrls and the pre-roll runnable each overwrite it, and the last write
     * before prepare wins.
     */
    long playStartTime = -1;
    /**
     * Start of URL resolution, in ms, used for prepare extras. onUrlReady sets it to -1 after use,
     * while fetch errors and cancels restart it for the fallback request.
     */
    private long loadStartTime = -1;
    private long lastPositionMs = 0;
    /**
     * Latest proxy-cache percentage. It shows as secondary progress unless the current video has a
     * finished download, which shows as 100.
     */
    private int bufferPercent;
    private NetworkReceiver networkReceiver;
    /**
     * Failure counter shared by fetcher errors, play-info failures, player errors and empty album
     * reloads; onPlaybackStart sets it back to 0. The limits differ by path: the fetcher and
     * play-info paths stop above 5, onPlayError advances while the count stays under 5, and
     * playNextVideo stops once it reaches 5.
     */
    private int retryCount = 0;
    private DecimalFormat decimalFormat = new DecimalFormat("0");
    /**
     * Path or URL now being played, attached to the report extras. It starts as "N/A", which is
     * what the load-timeout report uses if nothing has been set yet.
     */
    private String localPath = "N/A";
    private RelativeLayout adContainer;
    private int prefetchCount = 0;
    /**
     * 200 ms ticker created by each playUrls call and started by resetProgress. stopPlayback
     * cancels it and sets it to null before the next video.
     */
    private TickTimer progressTimer;
    private CountDownTimer hideControlsTimer;
    private CountDownTimer clockTimer;
    private CountDownTimer secondaryTimer;
    /**
     * Keeps repeated connectivity broadcasts from stacking mobile-data dialogs. Both dialog
     * buttons clear it.
     */
    private boolean networkDialogShown;
    int maxVolume;
    /**
     * Set just before an online load. showLoadingIfPending shows the spinner only if the flag is
     * still set 100 ms later, so loads that finish sooner never flash it. resetProgress,
     * completion and the magnet-ad path clear it.
     */
    private boolean loadingPending;
    View controllerBar;
    private View borderView;
    private VideoShareView shareLayer;
    private ImageView shareButton;
    private TextView clockText;

    private long resumeTime = -1;
    private long pauseTime = -1;
    /**
     * False between onPause and onResume. onMultiWindowModeChanged uses it to run the pause work
     * it skipped earlier.
     */
    private boolean resumed = false;
    /**
     * Message 0 acts as a 40 s load watchdog. startLoadTimeout arms it, and prepare, seek start,
     * onPause and exit remove it. If it fires while nothing is playing, a fail with code "-20001"
     * is added when a connection exists, a toast suggests downloading first, and the player exits.
     */
    private Handler loadTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A video that is already playing means the load finished and the message is stale.
            if (player != null && player.isPlaying())
                return;

            if (null != playReport) {
                if (AppUtils.isWifiConnected(AppContext.getApplication()) || AppUtils.isMobileConnected(AppContext.getApplication())) {
                    playReport.addFail(new PlayReport.Extra(System.currentTimeMillis(), 0, localPath, "-20001"));
                    Analytics.trackEvent(player.getPlayerName(), "time.out");
                }
            }
            showToast("网络不稳定，建议下载后播放");
            exitPlayer();
        }
    };
    /**
     * Number of local playback errors for one video id, counted in failCounts, at which the
     * downloaded file is deleted and the count is set back to 0.
     */
    private static final int MIN_ERROR_COUNT = 2;
    /**
     * Error counts keyed by video id. Only local playback errors add to it, and it lasts as long
     * as the activity.
     */
    private HashMap<Integer, Integer> failCounts = new HashMap<>();
    // 12: list order, 13: repeat one, 14: random
    private int playMode = 12;

    /**
     * The flag is static, so it carries across player instances until finish clears it.
     * pickNextVideo and playSources treat it like a usable network, and it suppresses the
     * mobile-data dialog.
     */
    public static void allowMobilePlayback() {
        VideoPlayerActivityV5.allowMobileData = true;
    }

    /**
     * Registered for CONNECTIVITY_ACTION in onCreate and unregistered through releaseResources in
     * onDestroy. Each broadcast updates the network label and may pause playback to ask about
     * mobile data.
     */
    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.isWifiConnected(context)) {
                netStatusText.setText("Wi-Fi");
            } else if(AppUtils.isMobileConnected(context)) {
                netStatusText.setText("3G/4G");
                // The dialog appears only when all of these hold: the current video has no
                // finished download, the static allowance is off, auto play is enabled in
                // settings, and no dialog is already showing.
                if (currentVideo != null && findLocalDownload(currentVideo) == null && !allowMobileData && AppSettings.getInstance(activity).isAutoPlayEnabled() && !networkDialogShown) {
                    networkDialogShown = true;
                    if (player.isPlaying()) {
                        player.pause();
                    }

                    new MessageDialog.Builder()
                            .setTitle("网络提示")
                            .setMessage("你正在使用2/3/4G网络,是否继续播放和缓存视频")
                            .setOkMessage("是,去设置")
                            .setCancelMessage("否")
                            .setLayoutId(R.layout.dialog_content)
                            .setTouchCancelOutside(true)
                            .setOkListener(this::onSettingsClick)
                            .setCancelListener(this::onDialogCancel).create(activity).show();
                }

            } else if(AppUtils.isOffline(context)) {
                netStatusText.setText("无网络");
            }
        }

        /**
         * Opens settings and closes the player. Both buttons finish the activity, so playback does
         * not carry on from this dialog.
         */
        final void onSettingsClick(View view) {
            SettingActivity.start(activity);
            finish();
            networkDialogShown = false;
        }

        final void onDialogCancel(View view) {
            finish();
            networkDialogShown = false;
        }
    }

    /**
     * A null context returns without starting anything. CLEAR_TOP closes any activities above an
     * existing instance in the task. A non-Activity context also needs NEW_TASK, and because
     * setFlags replaces the flags, CLEAR_TOP is repeated.
     */
    protected static void startWithVideoList(Context context, ArrayList<VideoModel> videos, int index, boolean supportDlna, StayDuration stayDuration) {
        if (null == context) {
            return;
        }
        playingVideoList = true;
        Intent newIntent = new Intent(context, VideoPlayerActivityV5.class);
        newIntent.putExtra(EXTRA_SUPPORT_DLNA, supportDlna);
        newIntent.putExtra(EXTRA_VIDEOS, videos);
        newIntent.putExtra(EXTRA_INDEX, index);
        newIntent.putExtra(EXTRA_STAY_DURATION, stayDuration);
        newIntent.putExtra(EXTRA_IS_COMPLETE, true);
        newIntent.putExtra(EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK, false);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(newIntent);
    }

    /**
     * readIntentExtras adds this single video to the list and asks VideoAPI for its album in the
     * background.
     */
    protected static void startWithVideo(Context context, VideoModel videoModel, StayDuration stayDuration) {
        if (null == context) {
            return;
        }
        playingVideoList = true;
        Intent newIntent = new Intent(context, VideoPlayerActivityV5.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        newIntent.putExtra(EXTRA_VIDEO_IN_ALBUM, videoModel);
        newIntent.putExtra(EXTRA_STAY_DURATION, stayDuration);
        newIntent.putExtra(EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK, false);
        context.startActivity(newIntent);
    }

    /**
     * Passes no list, so readIntentExtras loads the album's first 20 videos. The complete flag is
     * false here.
     */
    protected static void startWithAlbum(Context context, Album album, StayDuration stayDuration) {
        if (null == context) {
            return;
        }
        playingVideoList = false;
        Intent newIntent = new Intent(context, VideoPlayerActivityV5.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        newIntent.putExtra(EXTRA_IS_COMPLETE, false);
        newIntent.putExtra(PARAM_ALBUM, album);
        newIntent.putExtra(EXTRA_STAY_DURATION, stayDuration);
        newIntent.putExtra(EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK, false);
        context.startActivity(newIntent);
    }

    /**
     * Unlike the other three start methods, this one enables single-video duration tracking, so
     * each video in the album gets its own albumStayDuration.
     */
    protected static void startWithAlbumVideos(Context context, ArrayList<VideoModel> videos, Album album, boolean isComplete, int index, StayDuration stayDuration) {
        if (null == context) {
            return;
        }
        playingVideoList = true;
        Intent newIntent = new Intent(context, VideoPlayerActivityV5.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        newIntent.putExtra(EXTRA_IS_COMPLETE, isComplete);
        newIntent.putExtra(PARAM_ALBUM, album);
        newIntent.putExtra(EXTRA_VIDEOS, videos);
        newIntent.putExtra(EXTRA_INDEX, index);
        newIntent.putExtra(EXTRA_STAY_DURATION, stayDuration);
        newIntent.putExtra(EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK, true);
        context.startActivity(newIntent);
    }

    /**
     * Event times are in seconds. For duration 245 and position 61: "04:05" and "01:01", progress
     * 61*100/245 = 24, and countdown 184. The countdown gets a leading zero only below 10, so 9
     * shows as "09". A finished download fills the secondary bar to 100.
     */
    public void onEventMainThread(PlaybackProgressEvent event) {
        if (event.duration > 0) {
            timeStatusText.setVisibility(View.VISIBLE);

            int mm = event.duration / 60;
            int ss = event.duration % 60;
            String duraion = String.format("%02d:%02d", mm, ss);

            mm = event.position / 60;
            ss = event.position % 60;
            String position = String.format("%02d:%02d", mm, ss);

            int progress = event.position * 100 / event.duration;
            int countdown = event.duration - event.position;

            String ammendPrefix = countdown < 10 ? "0" : "";
            adCountdownText.setText(ammendPrefix + String.valueOf(countdown));

            timeStatusText.setText(duraion);
            // While dragging, the thumb stays where the user holds it.
            if (!seeking) {
                progressBar.setProgress(progress);
            }
            currentTimeText.setText(position);
        }
        if (null != currentVideo && null != findLocalDownload(currentVideo)) {
            progressBar.setSecondaryProgress(100);
        } else {
            progressBar.setSecondaryProgress(bufferPercent);
        }
    }

    /**
     * EventBus delivers to onEventMainThread methods on the main thread, so loader results posted
     * by postVideoListRefresh run here. The list is then reselected and scrolled. Any exception is
     * printed and swallowed.
     */
    public void onEventMainThread(RunnableHolder event) {
        try {
            event.runCallback();
            adapter.setSelectedPosition2(currentIndex);
            adapter.notifyDataSetChanged();

            // Puts the item before the current one at the top, so the current item sits second
            // with one above it. At index 0 the list scrolls to the top.
            if (currentIndex - 1 >= 0) {
                layoutManager.scrollToPositionWithOffset(currentIndex - 1, 0);
            } else {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. bindViews must run before the ad check that uses adContainer.
     * setupPlaylist creates adapter and layoutManager, which readIntentExtras and bindListeners
     * both use. Scale setup waits for layout so screen sizes are known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("VideoPlayerActivityV5", "onCreate");
        setContentView(R.layout.activity_video_player_v5);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        bindViews();

        // The banner shows only when the VIP privilege has expired and the current epoch second
        // has reached the configured ad time.
        if (PrivilegeStore.getInstance().isExpired("key_market_vip") && (System.currentTimeMillis() / 1000) >= AppSettings.getInstance(AppContext.getApplication()).getAdTime()) {
            adContainer.setVisibility(View.VISIBLE);
            AdManager.getInstance().showAd(this, adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        setupPlaylist();
        readIntentExtras();
        bindListeners();
        registerNetworkReceiver();
        Glide.get((Context) activity).clearMemory();

        // Runs on every layout pass. setupVideoScale returns at once after its first run because
        // of scaleInitialized.
        getContentRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setupVideoScale();
            }
        });
    }

    /**
     * Relies on setupPlaylist having created adapter and layoutManager. Playback is not started
     * here for a list passed in the intent; onResume starts it, because playReport is still null
     * then.
     */
    private void readIntentExtras() {
        if (null != getIntent().getSerializableExtra(EXTRA_VIDEOS)) {
            ArrayList<VideoModel> extras = (ArrayList<VideoModel>) getIntent().getSerializableExtra(EXTRA_VIDEOS);
            videos.addAll(extras);
        }
        if (null != getIntent().getSerializableExtra(EXTRA_STAY_DURATION)) {
            stayDuration = (StayDuration) getIntent().getSerializableExtra(EXTRA_STAY_DURATION);
        }
        if (null != getIntent().getSerializableExtra(PARAM_ALBUM)) {
            album = (Album) getIntent().getSerializableExtra(PARAM_ALBUM);
        }

        VideoModel videoModel = null;
        if (null != getIntent().getSerializableExtra(EXTRA_VIDEO_IN_ALBUM)) {
            videoModel = (VideoModel) getIntent().getSerializableExtra(EXTRA_VIDEO_IN_ALBUM);
        }

        currentIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
        adapter.setSelectedPosition2(currentIndex);

        if (currentIndex - 1 >= 0) {
            layoutManager.scrollToPositionWithOffset(currentIndex - 1, 0);
        } else {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }

        hasMore = getIntent().getBooleanExtra(EXTRA_IS_COMPLETE, true);
        singleVideoTrack = getIntent().getBooleanExtra(EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK, true);

        // With an album and no list, videos 0 to 19 load and their callback goes through
        // postVideoListRefresh to start playback. With a single video, the video is added and its
        // album is fetched in the background; a failure leaves album null.
        if (null != album) {
            if (videos.size() == 0) {
                AlbumLoader.getInstance().loadAlbumVideos(0, 20, album.getId(), videoModels -> postVideoListRefresh(videoModels));
            }
        } else if (null != videoModel) {
            videos.add(videoModel);
            RetrofitAdapter.getInstance().create(VideoAPI.class).getAlbumByVideoId(videoModel.getId()).enqueue(new BaseApiListener<Album>() {

                @Override
                protected void onApiSuccess(Album response) {
                    album = response;
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                }
            });
        }
    }

    /**
     * Wraps appendVideos in a RunnableHolder, so it runs through onEventMainThread on the main
     * thread and is followed by the reselect and scroll there.
     */
    void postVideoListRefresh(List<VideoModel> videoModels) {
        EventBus.getDefault().post(new RunnableHolder(() -> appendVideos(videoModels)));
    }

    /**
     * Plays the video at currentIndex once the list holds the new items.
     */
    void appendVideos(List<VideoModel> videoModels) {
        videos.addAll(videoModels);
        playCurrentVideo();
    }

    /**
     * The player built here is replaced for each video by playVideoModel, which sets the same
     * cache directory and tracker.
     */
    private void bindViews() {
        player = new VideoViewProxy(this);
        playerContainer = (RelativeLayout) findViewById(R.id.videoview_container);
        lockContainerParent = (RelativeLayout) findViewById(R.id.lock_container_parent);
        lockButton = (ImageView) findViewById(R.id.video_player_lock);
        lockContainer = findViewById(R.id.lock_container);
        lockBackground = findViewById(R.id.lock_bg);
        lockText = (TextView) findViewById(R.id.video_player_lock_text);
        touchView = findViewById(R.id.video_view_touch);
        playlistView = (RecyclerView) findViewById(R.id.video_player_songlist);
        topBar = findViewById(R.id.video_player_top_bar);
        netStatusText = (TextView) findViewById(R.id.video_player_netstatus);
        backButton = (ImageView) findViewById(R.id.video_player_back);
        titleText = (TextView) findViewById(R.id.video_player_title);
        optionButton = (ImageView) findViewById(R.id.video_player_option);
        playStatusButton = (ImageView) findViewById(R.id.video_player_play_status);
        progressBar = (SeekBar) findViewById(R.id.video_player_progress);
        timeStatusText = (TextView) findViewById(R.id.video_player_time_status);
        currentTimeText = (TextView) findViewById(R.id.video_player_current_time);
        loadingView = findViewById(R.id.video_loading);
        shareLayer = (VideoShareView) findViewById(R.id.share_layer);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        controllerBar = findViewById(R.id.video_controller_bar);
        borderView = findViewById(R.id.video_border);
        shareButton = (ImageView) findViewById(R.id.video_player_share);
        clockText = (TextView) findViewById(R.id.video_player_time);
        infoContainer = (RelativeLayout) findViewById(R.id.videoview_info_container);
        adButton = findViewById(R.id.ad_button);
        adButtonText = (TextView) findViewById(R.id.ad_button_text);
        adCountdownText = (TextView) findViewById(R.id.ad_count_down);
        adInfoContainer = findViewById(R.id.ad_info_container);
        preAdContainer = (RelativeLayout) findViewById(R.id.pre_ad_container);
        rlAdContainer = (RelativeLayout) findViewById(R.id.rl_ad_container);
        volumeContainer = findViewById(R.id.audio_progress_container);
        volumeBar = (SeekBar) findViewById(R.id.audio_progress);

        DefaultValues.getDefaultValue();
        player.setCacheDirectory(StorageUtils.getCacheDirPath(this, COMMON_CACHE_DIR));
        player.setTracker(new PlayerLogForwarder());
    }

    /**
     * videos is still empty at this point, so getVideoAt returns null. currentVideo gets its real
     * value in playCurrentVideo.
     */
    private void setupPlaylist() {
        currentVideo = this.getVideoAt(currentIndex);
        layoutManager = new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        playlistView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter2(activity);
        adapter.replaceItems(videos);
        playlistView.setAdapter(adapter);
        restorePlayMode();

        playlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any real scroll restarts the 10 s hide timer, so controls stay up while the user
                // browses the list. onListScrolled may then load another page.
                if (dx != 0 || dy != 0) {
                    cancelTimers();
                    scheduleHideControls(true);
                }
                onListScrolled(dy);
            }
        });

        if (ExpiryChecker.isExpired("KEY_PONY")) {
            AppSettings.getInstance(AppContext.getApplication()).setPlaylistKey("KEY_DEFAULT");
        }

        // The volume bar's range is 0 to the music stream's maximum. onKeyDown keeps it in step.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Random mode 14 does not survive a restart: a stored 14 is rewritten as 12 both in the field
     * and in settings. An unknown stored value stays in playMode, and the icon keeps its layout
     * default.
     */
    private void restorePlayMode() {
        playMode = AppSettings.getInstance(activity).getPlayMode();
        switch (playMode) {
            case 12:
                optionButton.setImageResource(R.drawable.icon_player_listcycle);
                break;
            case 13:
                optionButton.setImageResource(R.drawable.icon_player_cycle);
                break;
            case 14:
                playMode = 12;
                AppSettings.getInstance(activity).setPlayMode(12);
                optionButton.setImageResource(R.drawable.icon_player_listcycle);
                break;
            default:
                break;
        }
    }

    /**
     * Locking takes a single tap on the lock button, while unlocking needs a long press on the
     * button or its container. Both long presses share one listener.
     */
    private void bindListeners() {
        touchView.setOnClickListener(this::onTouchViewClick);
        backButton.setOnClickListener(this::onBackClick);
        playStatusButton.setOnClickListener(this::onPlayPauseClick);
        adapter.setItemListener((position, view) -> onRecommendClick(position, view));
        optionButton.setOnClickListener(this::onPlayModeClick);
        View.OnLongClickListener onLongClickListener = this::unlockScreen;
        lockContainer.setOnLongClickListener(onLongClickListener);
        lockButton.setOnLongClickListener(onLongClickListener);
        lockButton.setOnClickListener(this::lockScreen);
        shareButton.setOnClickListener(this::onShareClick);
        shareLayer.setOnClickListener(VideoPlayerActivityV5::ignoreClick);

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sbar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar sbar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar sbar) {
            }
        });

        // Online and local seeking differ. A local file seeks continuously as the thumb moves. An
        // online stream seeks once on release and records lastSeekTime. Both map a percentage to
        // ms: duration 600000 at progress 25 gives 150000.
        progressBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        seeking = false;
                        if (null != playReport && playReport.isOnline()) {
                            if (player.getDuration() > 0) {
                                lastSeekTime = System.currentTimeMillis();
                                player.seekTo(
                                        (int) (player.getDuration() * seekBar.getProgress() * 1.0f / 100));
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        Analytics.trackEvent("video.player", "seek");
                        seeking = true;
                        // A long drag must not trip the 40 s load watchdog and exit the player.
                        cancelLoadTimeout();
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && null != playReport && !playReport.isOnline()) {
                            if (player.getDuration() > 0) {
                                player.seekTo(
                                        (int) (player.getDuration() * seekBar.getProgress() * 1.0f / 100));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Timers are cancelled first. In multi-window mode (API 24 and up) taps then do nothing.
     * Visible controls hide. Hidden controls show with a fresh hide timer, unless the screen is
     * locked, in which case only the lock overlay appears.
     */
    final void onTouchViewClick(final View view) {
        cancelTimers();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (topBar.isShown()) {
            hideControls(true);
        } else {
            if (!locked) {
                showControls();
                scheduleHideControls(true);
                AppUtils.disableViewShort(touchView);
            } else {
                lockButton.setVisibility(View.VISIBLE);
                lockText.setVisibility(View.VISIBLE);
                lockBackground.setVisibility(View.VISIBLE);
                lockButton.setImageResource(locked ? R.drawable.icon_player_lock_new : R.drawable.icon_player_unlock_new);
                scheduleHideControls(false);
            }
        }
    }

    /**
     * Reports the percentage watched: 90 s of 360 s gives 25. A finished video, or one with
     * unknown duration, reports 0.
     */
    final void onBackClick(View view) {
        if (player.getDuration() > 0 && player.getCurrentPosition() * 100.0 / player.getDuration() < 100) {
            Analytics.trackEventWithValue("video.player", "back.btn.click", getPageName(), (player.getCurrentPosition() * 100 / player.getDuration()));
        } else {
            Analytics.trackEventWithValue("video.player", "back.btn.click", getPageName(), 0);
        }

        exitPlayer();
    }

    /**
     * Pausing also asks showPreAd for an ad in rlAdContainer. Resuming clears that container
     * before starting, and either way the hide timer restarts.
     */
    final void onPlayPauseClick(View playButton) {
        if (player.isPlaying()) {
            player.pause();
            playStatusButton.setImageResource(R.drawable.player_icon_play_new);
            Analytics.trackEvent("video.player", "pause");
            showPreAd();
        } else {
            clearAdContainer();
            player.start();
            playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
            Analytics.trackEvent("video.player", "unpause");
        }
        scheduleHideControls(true);
    }

    /**
     * Taps on the current video, on placeholder items or on a position that throws are ignored.
     * The current report's end is closed here; playCurrentVideo then saves it through
     * recordPlayStart.
     */
    void onRecommendClick(int position, View view) {
        AppUtils.disableViewLong(view);
        AppUtils.disableViewLong(view);
        VideoModel nextVideo;
        try {
            nextVideo = adapter.getItems().get(position);
            if (nextVideo != null && currentVideo != null && nextVideo.equals(currentVideo)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (nextVideo.isFakeData()) {
            return;
        }
        // The end position is kept only for a partly watched video. A finished video, or one with
        // no duration, records 0.
        if (player.getDuration() > 0 && player.getCurrentPosition() * 100.0 / player.getDuration() < 100) {
            if (null != playReport) {
                playReport.setEnd_time(System.currentTimeMillis() / 1000);
                playReport.setEnd_position(player.getCurrentPosition());
            }
        } else {
            if (null != playReport) {
                playReport.setEnd_time(System.currentTimeMillis() / 1000);
                playReport.setEnd_position(0);
            }
        }
        currentIndex = position;
        adapter.setSelectedPosition2(currentIndex);
        this.playCurrentVideo();
        this.cancelTimers();
        Analytics.trackEventWithValue("video.player", "recommended.video.click", nextVideo.getName(), 1);
    }

    /**
     * Toggles between 12 and 13, saving to settings and showing a toast. A 14 falls back to 12.
     */
    final void onPlayModeClick(View modeButton) {
        switch (playMode) {
            case 12:
                playMode = 13;
                AppSettings.getInstance(activity).setPlayMode(playMode);
                ToastUtils.showCustomToast(activity, "单曲循环", 0);
                optionButton.setImageResource(R.drawable.icon_player_cycle);
                Analytics.trackEvent("video.player", "mode.repeat.one.click");
                break;
            case 13:
                playMode = 12;
                AppSettings.getInstance(activity).setPlayMode(playMode);
                ToastUtils.showCustomToast(activity, "顺序播放", 0);
                optionButton.setImageResource(R.drawable.icon_player_listcycle);
                Analytics.trackEvent("video.player", "mode.normal.click");
                break;
            case 14:
                playMode = 12;
                AppSettings.getInstance(activity).setPlayMode(playMode);
                ToastUtils.showCustomToast(activity, "顺序播放", 0);
                optionButton.setImageResource(R.drawable.icon_player_listcycle);
                Analytics.trackEvent("video.player", "mode.normal.click");
                break;
            default:
                break;
        }
        scheduleHideControls(true);
    }

    /**
     * Long-click handler. When locked it unlocks and returns true to consume the press. When
     * unlocked it returns false, so the press is not consumed and the view's click listener can
     * still run.
     */
    boolean unlockScreen(final View v) {
        boolean result = true;
        if (locked) {
            // locked was true, so the toggle leaves it false, and the code below shows the unlock
            // hint and brings the controls back.
            locked = !locked;
            lockBackground.setVisibility(View.INVISIBLE);
            lockText.setVisibility(View.INVISIBLE);
            Analytics.trackEvent("video.player", locked ? "action.lock" : "action.unlock");
            if (locked) {
                ToastUtils.showCustomToastResource(activity, R.string.lock_hint_text, 0);
                if (topBar.getVisibility() == View.VISIBLE) {
                    hideControls(true);
                }
            } else {
                ToastUtils.showCustomToastResource(activity, R.string.unlock_hint_text, 0);
                if (topBar.getVisibility() != View.VISIBLE) {
                    showControls();
                }
            }
            lockButton.setVisibility(View.VISIBLE);
            lockButton.setImageResource(locked ? R.drawable.icon_player_lock_new : R.drawable.icon_player_unlock_new);
            scheduleHideControls(true);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Lock-only counterpart of unlockScreen. It ignores taps while already locked and hides
     * visible controls when locking.
     */
    void lockScreen(final View v) {
        if (locked) {
            return;
        }
        locked = !locked;
        Analytics.trackEvent("video.player", locked ? "action.lock" : "action.unlock");
        if (locked) {
            ToastUtils.showCustomToastResource(activity, R.string.lock_hint_text, 0);
            if (topBar.getVisibility() == View.VISIBLE) {
                hideControls(true);
            }
        } else {
            ToastUtils.showCustomToastResource(activity, R.string.unlock_hint_text, 0);
            if (topBar.getVisibility() != View.VISIBLE) {
                showControls();
            }
        }
        lockButton.setImageResource(locked ? R.drawable.icon_player_lock_new : R.drawable.icon_player_unlock_new);

        scheduleHideControls(true);
    }

    /**
     * Without a current video the share layer stays hidden.
     */
    void onShareClick(final View shareButton) {
        if (null != currentVideo) {
            shareLayer.setVisibility(View.VISIBLE);
            shareLayer.setVideo(currentVideo);
        }
    }

    /**
     * Consumes taps on the share layer so they do not reach the player below.
     */
    static void ignoreClick(View view) {
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Cancels the hide and secondary timers first, so only one hide is ever pending. The 1 s ticks
     * do nothing; only the finish after 10 s matters.
     */
    private void scheduleHideControls(final boolean animate) {
        cancelTimers();
        hideControlsTimer = new CountDownTimer(10000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideControls(animate);
            }
        };
        hideControlsTimer.start();
    }

    /**
     * Leaves the progress ticker and the clock running.
     */
    private void cancelTimers() {
        if (null != hideControlsTimer) {
            hideControlsTimer.cancel();
            hideControlsTimer = null;
        }
        if (null != secondaryTimer) {
            secondaryTimer.cancel();
            secondaryTimer = null;
        }
    }

    private void cancelProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Returns null for a negative index, an index past the end, or an empty list.
     */
    private VideoModel getVideoAt(int index) {
        return null != videos && videos.size() > index && index >= 0 ? videos.get(index) : null;
    }

    /**
     * With repeat-one (13) and userInitiated true, as onPlaybackComplete passes, the current video
     * is returned. Otherwise each step checks up to size candidates, wrapping by modulo: size 5,
     * index 4, step 1 gives 0. An undownloaded video needs a usable network or the allowance, and
     * a download needs a local path; failing candidates are skipped. If no candidate fits, it
     * returns null.
     */
    private VideoModel pickNextVideo(boolean userInitiated, boolean ascending, boolean modifyIndex) {
        int tempIndex = currentIndex;
        VideoModel result = null;
        if (playMode == 13 && userInitiated) {
            result = this.getVideoAt(currentIndex);
        } else {
            int step = 1;
            if (playMode == 14) {
                // In random mode the step is round(random*size), from 0 to size. With size 10, a
                // step of 0 or 10 lands back on the current index.
                step = (int)Math.round(Math.random() * videos.size());
            }

            int count = videos.size();
            while (count > 0) {
                tempIndex = ascending ? tempIndex + step : tempIndex - step;
                tempIndex = (tempIndex + videos.size()) % videos.size();

                result = this.getVideoAt(tempIndex);
                VideoDownloadInfo downloadInfo = findLocalDownload(result);

                if (null == downloadInfo && result != null) {
                    if (AppUtils.isNetworkUsable(activity) || allowMobileData) {
                        if (modifyIndex) {
                            currentIndex = tempIndex;
                            adapter.setSelectedPosition2(currentIndex);
                            return result;
                        }
                    } else {
                        count--;
                        continue;
                    }

                } else if (!TextUtils.isEmpty(downloadInfo.getVideo_local_path())) {
                    if (modifyIndex) {
                        currentIndex = tempIndex;
                        adapter.setSelectedPosition2(currentIndex);
                        return result;
                    }
                } else {
                    count--;
                    continue;
                }

                return result;
            }
            result = null;
        }

        return result;
    }

    /**
     * Before playing, it may open RestActivity instead: with 2 when silent mode is on and its
     * check interval has expired, with 1 when the time limit is reached.
     */
    private void playCurrentVideo() {
        this.stopPlayback();
        currentVideo = this.getVideoAt(currentIndex);

        if (AppUtils.isSilentModeEnabled(activity) && AppUtils.isCheckIntervalExpired(activity)) {
            RestActivity.start(activity, 2);
        } else if (AppUtils.isTimeLimitReached()) {
            RestActivity.start(activity, 1);
        } else {
            if (currentVideo == null) {
                currentVideo = this.getVideoAt(currentIndex);
            }
            playVideoModel(currentVideo);
        }
    }

    /**
     * If a real next video exists, or there is no album, that video plays, or the player finishes
     * with an error toast when none is found. For an album whose pick failed or landed on a
     * placeholder, the page of 20 around currentIndex reloads: index 47 gives page 2 and offset
     * 40.
     */
    private void playNextVideo(boolean userInitiated) {
        this.stopPlayback();
        currentVideo = pickNextVideo(userInitiated, true, true);

        if ((null != currentVideo && !currentVideo.isFakeData()) || null == album) {
            if (AppUtils.isSilentModeEnabled(activity) && AppUtils.isCheckIntervalExpired(activity)) {
                RestActivity.start(activity, 2);
            } else if (AppUtils.isTimeLimitReached()) {
                RestActivity.start(activity, 1);
            } else if (null != currentVideo) {
                playVideoModel(currentVideo);
            } else {
                ToastUtils.showCustomToastResource(activity, R.string.video_error_hint_message, 1);
                finish();
            }
        } else {
            // retryCount is not raised here; mergeVideos raises it for each empty reload, which
            // ends this loop after five.
            if (retryCount >= 5) {
                ToastUtils.showCustomToastResource(activity, R.string.video_error_hint_message, 1);
                finish();
                return;
            }

            int page = currentIndex / 20;
            final int offset = page * 20;
            AlbumLoader.getInstance().reloadAlbumVideos(offset, 20, album.getId(), videoModels -> mergeVideos(offset, videoModels));
        }
    }

    /**
     * Replaces slots offset to offset+n-1 in place over the placeholders, or appends when the list
     * is empty. An empty response counts as a retry. Either way the video at currentIndex plays
     * next. An exception is printed and swallowed, and then no video is started.
     */
    void mergeVideos(int offset, List<VideoModel> newVideos) {
        loadingMore = false;
        try {
            if (null != newVideos && !newVideos.isEmpty()) {
                if (videos.size() != 0) {
                    for (int i = 0; i < newVideos.size(); i++) {
                        videos.set(offset + i, newVideos.get(i));
                    }
                } else {
                    videos.addAll(newVideos);
                }
                adapter.notifyDataSetChanged();
            } else {
                retryCount++;
            }
            this.playCurrentVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null, placeholder or hidden video is skipped to the next one. Otherwise the video is added
     * to history, a new VideoViewProxy replaces the old one in the container, and the 40 s
     * watchdog starts. Playback then takes the local-download or the online path.
     */
    private void playVideoModel(final VideoModel videoModel) {
        Analytics.trackEvent("video.player", "view");
        if (null == videoModel || videoModel.isFakeData() || !videoModel.isShow()) {
            playNextVideo(false);
            return;
        }
        WatchHistory.addToHistory(videoModel);

        playerContainer.removeAllViews();

        player = new VideoViewProxy(this);
        player.setCacheDirectory(StorageUtils.getCacheDirPath(this, COMMON_CACHE_DIR));
        player.setTracker(new PlayerLogForwarder());
        player.setPrevideoListener(new VideoViewProxy.PrevideoListener() {

            @Override
            public void onVideoSourceReady(PlayItem playItem) {
                adInfoContainer.setVisibility(View.VISIBLE);
                Magnet magnet = MagnetManager.getInstance().findById(playItem.getUrl());
                if (magnet != null) {
                    magnet.show();
                    if (!TextUtils.isEmpty(magnet.getUrl())) {
                        adButton.setVisibility(View.VISIBLE);
                        adButtonText.setText(magnet.getUrl_intro());
                        adButton.setOnClickListener(v -> {
                            AppUtils.disableViewShort(v);
                            AppUtils.openLink(activity, magnet.getUrl());
                            // The click is recorded on the magnet only after the link is opened.
                            magnet.click();
                        });
                    } else {
                        adButton.setVisibility(View.INVISIBLE);
                    }
                    controllerBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPrepareStart() {
                adInfoContainer.setVisibility(View.GONE);
                // Follows the top bar's visibility, undoing the hide from onVideoSourceReady.
                controllerBar.setVisibility(topBar.getVisibility());
                playStartTime = System.currentTimeMillis();
            }

            @Override
            public void onPrevideoDone() {
                autoPlay = false;
                resetProgress();
                // The start is deferred 100 ms through the player's queue.
                player.postDelayed(() -> {
                    showLoading(false);
                    player.start();
                }, 100);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        playerContainer.addView(player, lp);

        VideoDownloadInfo localDownload = findLocalDownload(videoModel);

        loadStartTime = System.currentTimeMillis();
        startLoadTimeout();

        if (null == localDownload) {
            boolean internetValid = AppUtils.isWifiConnected(this) || AppUtils.isMobileConnected(this);
            if (internetValid) {
                // With proxy caching on, the cache directory is trimmed before each online play.
                // When trimCache returns false, caching is switched off in settings.
                if (AppSettings.getInstance(AppContext.getApplication()).isProxyCacheEnabled()) {
                    try {
                        File cacheDirectory = new File(StorageUtils.getCacheDirPath(AppContext.getApplication(), COMMON_CACHE_DIR));
                        if (!CacheCleaner.trimCache(cacheDirectory, activity)) {
                            AppSettings.getInstance(AppContext.getApplication()).setCacheEnabled(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The fetcher route needs a non-empty file id and the setting enabled; otherwise
                // the play-info API supplies the sections.
                boolean needRequestSource = !TextUtils.isEmpty(videoModel.getIqiyiFileid()) && AppSettings.getInstance(activity).isIqiyiEnabled();

                loadingPending = true;
                loadingView.postDelayed(this::showLoadingIfPending, 100);
                recordPlayStart(videoModel, true);

                if (needRequestSource) {
                    playerState = STATE_IQIYI_PRELOADING;
                    preloader = new IqiyiUrlFetcher(videoModel, playerListener);
                    preloader.startFetch();
                } else {
                    loadPlayInfo(videoModel);
                }
            } else {
                ToastUtils.showShort("当前无网络,停止在线播放");
                exitPlayer();
            }
        } else {
            // Local path: there is no play info, the report is marked offline, and the proxy cache
            // is off because the file is already on disk. The update time is written back with
            // createOrUpdate, so the download record carries when it was last played.
            playInfo = null;
            playerState = STATE_IQIYI_LOAD_ERROR;
            recordPlayStart(videoModel, false);
            localPath = localDownload.getVideo_local_path();
            Analytics.trackEvent("localplay", "view");

            player.disableProxyCache();
            localDownload.setUpdateTime(System.currentTimeMillis());
            try {
                LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(localDownload);
            } catch (Exception e) {
                e.printStackTrace();
            }
            playLocalOrUrl(localDownload.getId(), localDownload.getName(), localDownload.getVideo_local_path(), false);
        }
    }

    final void showLoadingIfPending() {
        if (loadingPending) {
            showLoading(true);
        }
    }

    /**
     * Empty URLs return without playing or advancing. Without a usable network or the allowance,
     * the next video is tried. A single URL uses the proxy cache when it is enabled and no system
     * proxy is detected, and several sections play as a direct playlist.
     */
    private void playSources(VideoModel videoModel, String[] urls, long[] durations, String title, int id) {
        if (null == urls || urls.length == 0) {
            return;
        }

        boolean internetValid = (AppUtils.isNetworkUsable(activity) || allowMobileData);
        if (!internetValid) {
            playNextVideo(false);
            return;
        }

        localPath = urls[0];
        if (urls.length == 1) {
            if (AppSettings.getInstance(activity).isProxyCacheEnabled() && !ProxyDetector.hasProxy()) {
                player.enableProxyCache();
                playWithProxyCache(videoModel, id, title, urls[0]);
            } else {
                player.disableProxyCache();
                playUrls(id, title, urls, durations, true);
            }
        } else {
            player.disableProxyCache();
            playUrls(id, title, urls, durations, true);
        }
    }

    /**
     * Wraps one path as a single-item playlist with duration 0. A null path skips to the next
     * video.
     */
    private void playLocalOrUrl(int id, String title, String url, boolean online) {
        if (null == url) {
            playNextVideo(false);
        } else {
            playUrls(id, title, new String[]{url}, new long[]{0}, online);
        }
    }

    /**
     * The index argument receives the video id from both callers shown here, and it travels into
     * progress events and the completion and prepared callbacks. The method wires the ticker and
     * the listeners, then starts, either at once or after a magnet ad.
     */
    private void playUrls(final int index, final String title, final String[] urls, final long[] durations, final boolean online) {
        if (null == player) {
            playNextVideo(false);
            return;
        }

        // Every 200 ms it posts a progress event in seconds. A position change of 180 to 220 ms
        // between ticks means steady playback, so the spinner hides. For example 10000 then 10200
        // hides it, while a stall at 10000 does not.
        progressTimer = new TickTimer(Integer.MAX_VALUE, 200) {
            int lastPosition = -1;

            @Override
            public void onTick(long millisUntilFinished) {
                if (player != null) {
                    int position = player.getCurrentPosition();
                    int duration = player.getDuration();
                    if (position > 0) {
                        EventBus.getDefault().post(new PlaybackProgressEvent(index, title, position / 1000, duration / 1000));
                    }
                    if (position > 0 && player.isPlaying()) {
                        // the position moves by one tick, so playback is running again
                        if (Math.abs(lastPosition - position) >= 180 && Math.abs(lastPosition - position) <= 220) {
                            lastPosition = position;
                            showLoading(false);
                        } else {
                            lastPosition = position;
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };

        // Completion hands over to onPlaybackComplete and prepare to onPlaybackStart, both with
        // the same id and title.
        player.setOnCompletionListener(() -> onPlaybackComplete(index, title));
        player.setOnPreparedListener(() -> onPlaybackStart(index, title));
        player.setOnErrorListener(new ErrorListener() {
            @Override
            public boolean onError(int what, int extra, String stack) {
                // Errors are ignored once the activity is finishing. Returning true marks the
                // error as handled. The player stops and resets, analytics splits local, online
                // and h265 URLs, and a fail extra is added online only with a connection, or
                // locally only when what is nonzero.
                if (!isFinishing()) {
                    player.setDisplay(null);
                    player.stopPlayer();
                    stopPlayback();

                    if (!online) {
                        Analytics.trackEvent("localplay", "error:" + what + ":" + extra);
                    } else {
                        if (null != urls && urls.length > 0 && urls[0].contains("h265")) {
                            Analytics.trackEvent("onlineplay.h265", "error:" + what + ":" + extra);
                        } else {
                            Analytics.trackEvent("onlineplay", "error:" + what + ":" + extra);
                        }
                    }
                    if (null != playReport) {
                        if (online && (AppUtils.isWifiConnected(AppContext.getApplication()) || AppUtils.isMobileConnected(AppContext.getApplication()))) {
                            PlayReport.Extra extra1 = new PlayReport.Extra(System.currentTimeMillis(), player.isPlaying() ? player.getCurrentPosition() : 0, localPath, String.valueOf(what));
                            extra1.setError_stack(stack);
                            playReport.addFail(extra1);
                        } else if (!online && what != 0) {
                            playReport.addFail(new PlayReport.Extra(System.currentTimeMillis(), player.isPlaying() ? player.getCurrentPosition() : 0, localPath, String.valueOf(what)));
                        }

                        if (!online && null != currentVideo) {
                            VideoDownloadInfo downloadInfo = findLocalDownload(currentVideo);
                            if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getResource()) && (downloadInfo.getResource().contains("proxycache:") || downloadInfo.getResource().contains("download:"))) {
                                Analytics.trackEvent("localplay", downloadInfo.getResource());
                            }
                        }
                    }

                    // Only local errors count toward deleting the downloaded file.
                    if (!online) {
                        Integer errorCount = failCounts.get(currentVideo.getId());
                        if (errorCount == null) {
                            errorCount = 0;
                        }
                        errorCount++;
                        failCounts.put(currentVideo.getId(), errorCount);

                        // a local file that fails repeatedly is removed so it can be downloaded again
                        if (errorCount >= MIN_ERROR_COUNT) {
                            VideoDownloadInfo downloadInfo = findLocalDownload(currentVideo);
                            if (null != downloadInfo) {
                                try {
                                    File file = new File(downloadInfo.getVideo_local_path());
                                    file.delete();
                                    failCounts.put(currentVideo.getId(), 0);
                                    Toast.makeText(AppContext.getApplication(), "文件错误,请重新下载~", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // onPlayError decides between resuming the fetcher, advancing, or finishing.
                    onPlayError();
                }

                return true;
            }

        });

        player.setOnInfoListener(new InfoListener() {

            private long loadStart = -1;

            @Override
            public boolean onInfo(int what, int extra) {
                // A buffering start records its time only once, so repeated starts keep the first.
                // At the end, lag counts only if it lasted over 300 ms, the position is nonzero,
                // and no seek happened within 20 s: start 1000 and end 1800 adds 800 ms. Returning
                // false leaves the event unconsumed.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showLoading(true);
                    if (loadStart < 0) {
                        loadStart = System.currentTimeMillis();
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showLoading(false);
                    if (loadStart > 0) {
                        if (null != playReport) {
                            long loadTime = System.currentTimeMillis() - loadStart;
                            if (Math.abs(System.currentTimeMillis() - lastSeekTime) > 20000 && player.getCurrentPosition() != 0 && loadTime > 300) {
                                playReport.addLag(new PlayReport.Extra(loadStart, player.getCurrentPosition(), loadTime, localPath));
                            }
                        }
                        loadStart = -1;
                    }
                }

                return false;
            }
        });

        playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
        titleText.setText(title);
        playStartTime = System.currentTimeMillis();
        if (online) {
            if (null != urls && urls.length > 0 && urls[0].contains("h265") && urls[0].startsWith("http")) {
                Analytics.trackEvent("onlineplay.h265", "view");
            } else {
                Analytics.trackEvent("onlineplay", "view");
            }
        }

        // pickMagnet may return null. A magnet without a prevideo shows an ad in preAdContainer
        // first and receives the runnable to call afterwards. A magnet with a prevideo has it
        // passed to the player with the main path.
        final Magnet magnet = MagnetManager.getInstance().pickMagnet();
        final PlayItem prevideo = null == magnet ? null : magnet.getPrevideo();

        AdManager.getInstance().resetAd();

        Runnable runnable = new Runnable() {

            // Guards against the ad calling back more than once; the path is set only on the first
            // run.
            boolean started = false;

            @Override
            public void run() {
                if (!started) {
                    started = true;
                    controllerBar.setVisibility(View.VISIBLE);
                    if (null != magnet && null != magnet.getSid()) {
                        Analytics.trackEvent("video.player", "pre.ad.play");
                        showLoading(true);
                    }
                    playStartTime = System.currentTimeMillis();
                    adInfoContainer.setVisibility(View.GONE);
                    if (urls.length == 1) {
                        player.setVideoPath(urls[0], prevideo);
                    } else {
                        player.setVideoPlaylist(urls, durations, prevideo);
                    }

                    // A promotion time of zero or more hides the banner once playback begins.
                    if (AppSettings.getInstance(activity).getPromotionTime() >= 0 && null != adContainer) {
                        adContainer.setVisibility(View.GONE);
                    }
                }
            }
        };

        if (null != magnet) {
            if (null == prevideo) {
                loadingPending = false;
                showLoading(false);
                adInfoContainer.setVisibility(View.VISIBLE);
                Analytics.trackEvent("video.player", "pre.ad.load");
                controllerBar.setVisibility(View.INVISIBLE);
                AdManager.getInstance().showMagnetAd(magnet, preAdContainer, runnable);
            } else {
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    /**
     * The report's end position is set to the full duration and the report is saved. A final
     * progress event is posted, then playNextVideo(true) runs, which replays the same video in
     * repeat-one mode.
     */
    void onPlaybackComplete(int index, String title) {
        if (null != playReport) {
            playReport.setEnd_time(System.currentTimeMillis() / 1000);
            playReport.setEnd_position(player.getDuration());

            AppSettings.getInstance(getApplication()).savePlayReport(playReport);
            playReport = null;
            stopStayTracking();
        }

        if (AppSettings.getInstance(activity).getPromotionTime() >= 0 && null != adContainer) {
            adContainer.setVisibility(View.GONE);
        }
        // Cancelled without clearing the field; stopPlayback sets it to null just after.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        int position = player.getCurrentPosition() / 1000;
        int duration = player.getDuration() / 1000;
        EventBus.getDefault().post(new PlaybackProgressEvent(index, title, position, duration));

        loadingPending = false;
        stopPlayback();
        playNextVideo(true);
    }

    /**
     * Load time is the time from playStartTime to prepare: 12000 to 13500 adds a 1500 ms load
     * extra. The retry count resets, the watchdog stops, the play count rises, and the actual
     * start is posted 100 ms later through onVideoPrepared.
     */
    void onPlaybackStart(int index, String title) {
        seekPosition = 0;
        if (null != playReport && playStartTime > 0) {
            long value = System.currentTimeMillis() - playStartTime;
            if (value > 0) {
                playReport.addLoad(new PlayReport.Extra(playStartTime, 0, value, localPath));
            }
        }

        retryCount = 0;

        cancelLoadTimeout();
        playStartTime = -1;

        long count = AppSettings.getInstance(activity).getPlayCount() + 1;
        AppSettings.getInstance(activity).setPlayCount(count);
        this.resetProgress();

        player.postDelayed(this::onVideoPrepared, 100);

        int duration = player.getDuration();

        if (duration > 0) {
            int position = 0;
            duration = duration / 1000;
            EventBus.getDefault().post(new PlaybackProgressEvent(index, title, position, duration));
        }

        // Once a fetched URL is playing, the fetcher's UI is dismissed.
        if (playerState == STATE_IQIYI_PRELOADING && null != preloader) {
            preloader.dismiss();
        }
    }

    /**
     * Stores the duration in ms on the report once the video is prepared.
     */
    final void onVideoPrepared() {
        showLoading(false);
        player.start();
        if (playReport != null) {
            playReport.setDuration(player.getDuration());
        }
    }

    /**
     * Registers the cache listener and then plays the URL online through playLocalOrUrl. A
     * NullPointerException finishes the activity, and any other exception is printed and
     * swallowed.
     */
    private void playWithProxyCache(final VideoModel videoModel, final int id, final String title, String url) {
        if (TextUtils.isEmpty(url)) {
            playNextVideo(false);
        } else {
            try {
                player.setCacheListener(new VideoViewProxy.CacheListener() {
                    @Override
                    public void onCacheProgress(File cacheFile, String url, int percentsAvailable) {
                        bufferPercent = percentsAvailable;
                        if (waitingBuffer && (bufferPercent > progressBar.getProgress() + MIN_BUFFER_GAP || bufferPercent == 100)) {
                            playStatusButton.setEnabled(true);
                            waitingBuffer = false;
                        }
                        // For videos that cannot be downloaded, the first progress stores a
                        // timestamp in Hawk under the cache file's path, unless a value is already
                        // stored there.
                        if (videoModel.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE && Hawk.get(cacheFile.getAbsolutePath(), 0L) == 0) {
                            Hawk.put(cacheFile.getAbsolutePath(), System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onCacheFinished(File file, String url) {
                        // Accepts only a completed cache file, without the ".download" suffix, for
                        // the URL now in use. It copies the file into the "Movies" cache dir,
                        // carries the Hawk timestamp over, rejects files under 10240 bytes, and
                        // otherwise registers a finished download so findLocalDownload finds it
                        // next time.
                        if (!file.getAbsolutePath().endsWith(".download") && ((localPath != null && localPath.equals(url)) || (lastSource != null && lastSource.equals(url)))) {
                            if (null != player) {
                                try {
                                    Analytics.trackEventWithValue("video.player", "bandwidth", String.valueOf(player.getProxyUrl(localPath)), 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            long startTime = Hawk.get(file.getAbsolutePath(), 0L);
                            String dirPath = StorageUtils.getCacheDirPath(AppContext.getApplication(), "Movies");
                            // Assumes FileUtils.copy keeps the file name inside dirPath.
                            String movPath = dirPath + File.separator + file.getName();
                            FileUtils.copy(file.getAbsolutePath(), dirPath);
                            File movFile = new File(movPath);
                            if (videoModel.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
                                Hawk.put(movFile.getAbsolutePath(), startTime);
                            }
                            if (movFile.exists()) {
                                if (movFile.exists() && movFile.length() < 10 * 1024) {
                                    Analytics.trackEvent("proxycache", "file.size.error");
                                } else {
                                    VideoDownloadInfo downloadInfo = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(videoModel);
                                    downloadInfo.setIs_finished(true);
                                    downloadInfo.setVideo_local_path(movFile.getAbsolutePath());
                                    if (videoModel.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
                                        // Source 2 marks a copy of a non-downloadable video and 1
                                        // any other, and the resource string is tagged with the
                                        // report mark.
                                        downloadInfo.setSource(2);
                                    } else {
                                        downloadInfo.setSource(1);
                                    }
                                    if (null != playReport) {
                                        downloadInfo.setResource("proxycache:" + playReport.getMark());
                                    }
                                    try {
                                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(downloadInfo);
                                        DownloadHelper.fetchAlbumByVideoId(videoModel.getId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCacheError(Throwable error) {
                        Log.e("####", "proxyCache error" + error.getMessage());
                        if (null != playReport) {
                            if (AppUtils.isWifiConnected(AppContext.getApplication()) || AppUtils.isMobileConnected(AppContext.getApplication())) {
                                playReport.addFail(new PlayReport.Extra(System.currentTimeMillis(), (player.isPlaying() ? player.getCurrentPosition() : 0), localPath, String.valueOf(VideoPlayerActivityV5.ERROR_INFO_UNAVAILABLE)));
                                Analytics.trackEvent(player.getPlayerName(), "proxy.error");
                            }
                        }
                        onPlayError();
                    }
                });
                this.localPath = url;
                playLocalOrUrl(id, title, url, true);
            } catch (NullPointerException e) {
                e.printStackTrace();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs before every switch of video. It hides the banner when a promotion time is set, drops
     * the ticker, resets the player, unregisters the cache listener and shows the play icon.
     */
    private void stopPlayback() {
        if (AppSettings.getInstance(activity).getPromotionTime() >= 0 && null != adContainer) {
            adContainer.setVisibility(View.GONE);
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (null != player) {
            player.reset();
        }
        releaseProxyListener();
        playStatusButton.setImageResource(R.drawable.player_icon_play_new);
    }

    /**
     * Looks up the first finished download row for the id. A row whose file is gone returns null
     * but stays in the database. A row with an empty path is deleted. A failed query counts as no
     * download.
     */
    private VideoDownloadInfo findLocalDownload(VideoModel videoModel) {
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        HashMap<String, Object> conditions = new HashMap<>();
        conditions.put("id", videoModel.getId());
        conditions.put("is_finished", true);
        List<VideoDownloadInfo> downloads = null;
        try {
            downloads = helper.getDownloadVideosDAO().queryForFieldValues(conditions);
        } catch (Exception e) {
        }

        if (null != downloads && downloads.size() > 0) {
            VideoDownloadInfo downloadInfo = downloads.get(0);
            if (downloadInfo != null) {
                if (!TextUtils.isEmpty(downloadInfo.getVideo_local_path())) {
                    File file = new File(downloadInfo.getVideo_local_path());
                    if (!file.exists()) {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                }
                helper.getDownloadVideosDAO().delete(downloadInfo);
            }
        }

        return null;
    }

    /**
     * Saves any previous report that has a video id, with its end time. It then starts a new
     * report tagged online or offline and with the album id when there is one, and restarts
     * per-video stay tracking.
     */
    private void recordPlayStart(VideoModel videoModel, boolean online) {
        if (null != playReport && !TextUtils.isEmpty(playReport.getVideo_id())) {
            playReport.setEnd_time(System.currentTimeMillis() / 1000);
            AppSettings.getInstance(getApplication()).savePlayReport(playReport);
            playReport = null;
            stopStayTracking();
        }

        playReport = new PlayReport();
        playReport.setOnline(online);
        playReport.setStart_time(System.currentTimeMillis() / 1000);
        playReport.setVideo_id(String.valueOf(videoModel.getId()));
        if (null != album) {
            playReport.setRelated_stats(album.getId());
        }

        startStayTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        Log.e("VideoPlayerActivityV5", "onPause");
        // In multi-window mode the video keeps playing and none of the pause work runs.
        // onMultiWindowModeChanged makes up for it later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }
        pauseTime = System.currentTimeMillis();

        this.stopClock();
        this.cancelLoadTimeout();
        player.pause();
        playStatusButton.setImageResource(R.drawable.player_icon_play_new);

        if (null != playReport) {
            playReport.setEnd_position(player.getCurrentPosition());
        }

        // Adds the foreground time to stayDuration: resumed at 100000 and paused at 160000 adds
        // 60000 ms.
        if (resumeTime > 0 && null != stayDuration) {
            stayDuration.setDuration(stayDuration.getDuration() + (System.currentTimeMillis() - resumeTime));
            AppSettings.getInstance(activity).saveStayDuration(stayDuration);
        }

        AdManager.getInstance().cancelTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        Log.e("VideoPlayerActivityV5", "onResume");
        // In multi-window mode with playback running, nothing needs resuming. A screen that is off
        // also skips the rest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode() && player != null && player.isPlaying()) {
            return;
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if(!pm.isScreenOn()) {
            return;
        }

        long lastStartTime = AppSettings.getInstance(AppContext.getApplication()).getLastOpenTime();
        if(lastStartTime != 0) {
            long tmp = System.currentTimeMillis();
            // Whole hours by integer division: 7300000 ms gives 2, which clears the media session
            // and the stored open time.
            long sub = (tmp - lastStartTime) / 1000 / 60 / 60;
            if(sub >= 2) {
                MediaManager.getInstance().clearSession();
                AppSettings.getInstance(AppContext.getApplication()).setLastOpenTime(0);
            }
        }
        this.startClock();

        // A resume within 1 s of the previous one only restarts a stopped player. resumeTime
        // starts at -1, so the first resume never takes this path.
        if (System.currentTimeMillis() - resumeTime < 1000) {
            resumeTime = System.currentTimeMillis();
            if (null != playReport && !player.isPlaying()) {
                player.start();
            }
            return;
        }

        resumeTime = System.currentTimeMillis();
        long pauseDuration = resumeTime - pauseTime;

        // albumStayDuration is measured from its start timestamp, so the paused span is subtracted
        // here to leave it out of the per-video stay time.
        if (null != albumStayDuration && pauseTime > 0 && resumeTime > 0) {
            albumStayDuration.setDuration(albumStayDuration.getDuration() - pauseDuration);
        }

        pauseTime = -1;

        if (null == playReport) {
            this.playCurrentVideo();
        } else {
            // after a pause of more than five minutes the video is loaded again
            if (pauseDuration > 300000L) {
                new Handler().postDelayed(this::replayCurrent, 700);
            } else {
                player.start();
                playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
            }
        }
    }

    final void replayCurrent() {
        this.playCurrentVideo();
    }

    /**
     * Resets the static mobile allowance, so the next player session asks again, and drops any
     * pending volume hide.
     */
    @Override
    public void finish() {
        allowMobileData = false;
        super.finish();
        hideMessageHandler.removeMessages(MSG_HIDE_MESSAGE);
    }

    /**
     * Does nothing while locked. super.onBackPressed leaves the activity. The saved end position
     * only ever moves forward, to the current position when that is later. If anything throws,
     * finish is used instead.
     */
    public void exitPlayer() {
        if (locked) {
            return;
        }

        releaseProxyListener();
        cancelLoadTimeout();
        try {
            super.onBackPressed();

            if (null != playReport) {
                playReport.setEnd_time(System.currentTimeMillis() / 1000);
                if (player.getDuration() > 0 && player.getCurrentPosition() > playReport.getEnd_position()) {
                    playReport.setEnd_position(player.getCurrentPosition());
                }
                AppSettings.getInstance(getApplication()).savePlayReport(playReport);
                playReport = null;
                stopStayTracking();
            }

            AdManager.getInstance().destroy();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exitPlayer();
    }

    /**
     * Unregisters the receiver and stops timers first. It then saves the current video and
     * finalizes stayDuration before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        Log.e("VideoPlayerActivityV5", "onDestroy");
        releaseResources();
        cancelTimers();
        cancelProgressTimer();
        stopClock();
        saveCurrentVideo();

        if (null != stayDuration && stayDuration.getDuration() >= 0) {
            stayDuration.setFinished(true);
            AppSettings.getInstance(activity).saveStayDuration(stayDuration);
            stayDuration = null;
        }

        super.onDestroy();
    }

    private void releaseResources() {
        if (null != networkReceiver) {
            unregisterReceiver(networkReceiver);
        }
        releaseProxyListener();
    }

    private void releaseProxyListener() {
        player.unregisterCacheListener();
    }

    private void saveCurrentVideo() {
        if (null != currentVideo) {
            AppSettings.getInstance(this).saveLocalVideo(currentVideo);
        }
    }

    private void showLoading(final boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageName() {
        return (currentVideo != null) ? currentVideo.getName() : super.getPageName();
    }

    /**
     * Hides every overlay. With animate set, the info, ad-info and loading views scale from the
     * shrunken size back to full over 500 ms.
     */
    private void hideControls(boolean animate) {
        controlsHidden = true;
        topBar.setVisibility(View.GONE);
        playlistView.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        lockText.setVisibility(View.INVISIBLE);
        lockBackground.setVisibility(View.INVISIBLE);
        controllerBar.setVisibility(View.GONE);
        borderView.setVisibility(View.GONE);
        shareLayer.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        if (animate) {
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", scaleWidth, 1.0f, 1.0f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", scaleHeight, 1.0f, 1.0f);
            ObjectAnimator.ofPropertyValuesHolder(infoContainer, scaleXHolder, scaleYHolder).setDuration(500).start();
            ObjectAnimator.ofPropertyValuesHolder(adInfoContainer, scaleXHolder, scaleYHolder).setDuration(500).start();
            ObjectAnimator.ofPropertyValuesHolder(loadingView, scaleXHolder, scaleYHolder).setDuration(500).start();
        }
    }

    private boolean waitingBuffer;
    private RelativeLayout infoContainer;
    View adButton;
    TextView adButtonText;
    private TextView adCountdownText;
    View adInfoContainer;
    private View volumeContainer;
    private SeekBar volumeBar;
    /**
     * Hides the volume overlay when MSG_HIDE_MESSAGE arrives, 5 s after the last volume key.
     */
    private Handler hideMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (null != volumeContainer) {
                    volumeContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Callbacks from IqiyiUrlFetcher. A ready URL records prepare time and plays as a single
     * source, and the fetcher's URL is remembered in lastSource and KEY_SOURCE is set as the
     * report mark. An error or cancel falls back to the play-info API.
     */
    private PlayerCallback playerListener = new PlayerCallback() {

        @Override
        public void onUrlReady(@NonNull VideoModel videoModel, @NonNull String url, String proxyUrl) {
            if (null != playReport && loadStartTime > 0) {
                long value = System.currentTimeMillis() - loadStartTime;
                if (value > 0) {
                    playReport.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), value, null));
                }

                loadStartTime = -1;
            }
            String title = videoModel.getName();
            int id = videoModel.getId();
            playSources(videoModel, new String[]{url}, new long[]{0L}, title, id);
            // Set after playSources returns, but before any cache-finished callback, which
            // compares against it.
            lastSource = url;
            if (null != playReport) {
                playReport.setMark(KEY_SOURCE);
            }
        }

        @Override
        public void onError(@NonNull VideoModel videoModel, IqiyiUrlFetcher.FetchError error) {
            if (null != playReport && loadStartTime > 0) {
                long value = System.currentTimeMillis() - loadStartTime;
                if (value > 0) {
                    playReport.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), value, error));
                }

                // Restarts load timing, so the fallback request gets its own prepare measurement.
                loadStartTime = System.currentTimeMillis();
            }

            if (++retryCount > 5) {
                finish();
                return;
            }

            if (videoModel.isFakeData()) {
                finish();
                return;
            }

            loadPlayInfo(videoModel);
        }

        @Override
        public void onCancel(@NonNull VideoModel videoModel) {
            if (++retryCount > 5) {
                finish();
                return;
            }

            loadStartTime = System.currentTimeMillis();

            if (videoModel.isFakeData()) {
                finish();
                return;
            }

            loadPlayInfo(videoModel);
        }

        @Override
        public void onReset() {
        }
    };
    /**
     * When the fetcher route applies and the sections are non-empty, they play and the report mark
     * is taken from the response. An empty response on that route records a prepare extra and the
     * mark only. An empty response on the plain route adds a retry and moves to the next video,
     * exiting once retries exceed 5.
     */
    private void loadPlayInfo(@NonNull final VideoModel videoModel) {
        final boolean needRequestSource = !TextUtils.isEmpty(videoModel.getIqiyiFileid()) && AppSettings.getInstance(activity).isIqiyiEnabled();
        RetrofitAdapter.getInstance().create(VideoAPI.class).getPlayInfo(videoModel.getId(), AppUtils.getPlayerMode(), AppUtils.getQualityLabel()).enqueue(new BaseApiListener() {

            @Override
            protected void onApiSuccess(Object response) {
                handlePlayInfo((PlayInfo) response);
            }

            protected void handlePlayInfo(PlayInfo playInfo) {
                if (needRequestSource) {
                    VideoPlayerActivityV5.this.playInfo = playInfo;
                    if (null != playInfo && null != playInfo.getSections() && playInfo.getSections().length != 0) {
                        if (null != playReport && loadStartTime > 0) {
                            long value = System.currentTimeMillis() - loadStartTime;
                            if (value > 0) {
                                playReport.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), value, null));
                            }
                            playReport.setMark(VideoPlayerActivityV5.this.playInfo.getMark());
                        }

                        playerState = STATE_FETCHING;
                        lastSource = null;
                        playPlayInfo(playInfo);
                    } else if (null != playReport && loadStartTime > 0) {
                        long value = System.currentTimeMillis() - loadStartTime;
                        if (value > 0) {
                            playReport.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), value, new IqiyiUrlFetcher.FetchError("2,402", "http://video-api.example/api/v1/videos/" + videoModel.getId() + "/play_info")));
                        }

                        if (null != playInfo) {
                            playReport.setMark(VideoPlayerActivityV5.this.playInfo.getMark());
                        }
                    }
                } else {
                    VideoPlayerActivityV5.this.playInfo = playInfo;

                    playerState = STATE_FETCHING;
                    lastSource = null;
                    if (null != playInfo && null != playInfo.getSections() && playInfo.getSections().length != 0) {
                        if (null != playReport) {
                            long value = System.currentTimeMillis() - loadStartTime;
                            if (value > 0) {
                                playReport.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), value, null));
                            }
                            playReport.setMark(playInfo.getMark());
                        }

                        playPlayInfo(playInfo);
                    } else {
                        if (null != playReport && loadStartTime > 0) {
                            long value = System.currentTimeMillis() - loadStartTime;
                            if (value > 0) {
                                playReport.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), value, new IqiyiUrlFetcher.FetchError("2,402", "http://video-api.example/api/v1/videos/" + videoModel.getId() + "/play_info")));
                            }
                        }

                        ++retryCount;
                        if (retryCount > 5) {
                            exitPlayer();
                        } else {
                            playNextVideo(false);
                        }
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                if (null != playReport && loadStartTime > 0) {
                    // A missing error, or a code below 1, is recorded under one fixed code;
                    // otherwise the server code is included. Both cases then retry the same way.
                    if (null == error || error.getCode() < 1) {
                        long value = System.currentTimeMillis() - loadStartTime;
                        if (value > 0) {
                            playReport.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), value, new IqiyiUrlFetcher.FetchError("2,401", "http://video-api.example/api/v1/videos/" + videoModel.getId() + "/play_info")));
                        }
                    } else {
                        long value = System.currentTimeMillis() - loadStartTime;
                        if (value > 0) {
                            playReport.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), value, new IqiyiUrlFetcher.FetchError("1," + error.getCode(), "http://video-api.example/api/v1/videos/" + videoModel.getId() + "/play_info")));
                        }
                    }
                }

                ++retryCount;

                if (needRequestSource) {
                    if (retryCount > 5) {
                        exitPlayer();
                    } else {
                        playNextVideo(false);
                    }
                } else {
                    if (retryCount > 5) {
                        exitPlayer();
                    } else {
                        playNextVideo(false);
                    }
                }
            }
        });
    }

    /**
     * Shrinks the info, ad-info and loading views from full size to the scale over 500 ms. When
     * the info view's animation ends, the top bar, list, lock, border and share button appear and
     * fade in.
     */
    private void showControls() {
        controlsHidden = false;

        PropertyValuesHolder alphaPropValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, scaleWidth);
        PropertyValuesHolder alpha1PropValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, scaleHeight);
        ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(infoContainer, alphaPropValuesHolder, alpha1PropValuesHolder).setDuration(500);
        ObjectAnimator.ofPropertyValuesHolder(adInfoContainer, alphaPropValuesHolder, alpha1PropValuesHolder).setDuration(500).start();
        ObjectAnimator.ofPropertyValuesHolder(loadingView, alphaPropValuesHolder, alpha1PropValuesHolder).setDuration(500).start();
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    topBar.setVisibility(View.VISIBLE);
                    playlistView.setVisibility(View.VISIBLE);

                    // The controller bar is made visible here only while the player is not yet
                    // prepared.
                    if (!player.isPrepared()) {
                        controllerBar.setVisibility(View.VISIBLE);
                    }
                    lockButton.setVisibility(View.VISIBLE);
                    lockButton.setImageResource(locked ? R.drawable.icon_player_lock_new : R.drawable.icon_player_unlock_new);
                    borderView.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(topBar, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(playlistView, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(controllerBar, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(lockButton, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(borderView, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(shareButton, "alpha", 0, 1).setDuration(500).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mObjectAnimator.start();
    }

    /**
     * Both hold the same value from setupVideoScale; this is the scale the video area takes while
     * controls show.
     */
    private float scaleWidth;
    private float scaleHeight;
    boolean scaleApplied = false;

    /**
     * The scale is the smaller ratio after removing 86 dp from the height and 159 dp from the
     * width. At 1920x1080 with 3 px per dp: 822/1080 = 0.761 and 1443/1920 = 0.752, so 0.752. The
     * pivots keep the scaled edges 29 dp from the left and 24 dp from the bottom, since p(1-s) =
     * 29 dp.
     */
    private void setupVideoScale() {
        if (scaleInitialized) {
            return;
        }
        int width = AppUtils.getScreenWidth();
        int height = AppUtils.getScreenHeight();
        scaleWidth = scaleHeight = Math.min((height - AppUtils.dpToPx(86)) * 1.0f / height, (width - AppUtils.dpToPx(159)) * 1.0f / width);
        if (scaleWidth != 0 && !scaleApplied) {
            scaleApplied = true;
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) controllerBar.getLayoutParams();
            llp.bottomMargin = AppUtils.dpToPx(19);
            llp.width = (int) (scaleWidth * width) + AppUtils.dpToPx(18) - AppUtils.dpToPx(10);
            llp.leftMargin = AppUtils.dpToPx(25);
            float pivotY = height - AppUtils.dpToPx(24) / (1.0f - scaleHeight);
            float pivotX = AppUtils.dpToPx(29) / (1.0f - scaleWidth);

            infoContainer.setPivotY(pivotY);
            infoContainer.setPivotX(pivotX);
            infoContainer.setScaleY(scaleHeight);
            infoContainer.setScaleX(scaleWidth);
            adInfoContainer.setPivotY(pivotY);
            adInfoContainer.setPivotX(pivotX);
            adInfoContainer.setScaleY(scaleHeight);
            adInfoContainer.setScaleX(scaleWidth);
            loadingView.setPivotY(pivotY);
            loadingView.setPivotX(pivotX);
            loadingView.setScaleY(scaleHeight);
            loadingView.setScaleX(scaleWidth);
            RelativeLayout.LayoutParams borderLp = (RelativeLayout.LayoutParams) borderView.getLayoutParams();
            borderLp.width = (int) (width * scaleWidth) + AppUtils.dpToPx(18);
            borderLp.height = (int) (height * scaleHeight) + AppUtils.dpToPx(18);
            borderLp.bottomMargin = AppUtils.dpToPx(14);
            borderLp.leftMargin = AppUtils.dpToPx(20);
        }

        adapter.notifyDataSetChanged();
        scaleInitialized = true;
        // A magnet with a type turns the static list flag off, so controls stay up on a timer
        // instead of hiding at once.
        if (MagnetManager.getInstance().pickMagnet() != null && MagnetManager.getInstance().pickMagnet().getType() != null) {
            playingVideoList = false;
        }
        if (playingVideoList) {
            hideControls(true);
        } else {
            scheduleHideControls(true);
        }
    }

    private boolean scaleInitialized = false;

    /**
     * When hasMore is false, the list is scrolling down, and the last visible item is within 5
     * (plus the hidden count) of the end, the next 20 after the adapter's count load through
     * onListLoaded. Otherwise, a placeholder at the first visible item reloads its page in place:
     * item 45 gives offset 40.
     */
    private void onListScrolled(int dy) {
        if (adapter.getItemCount() == 0) {
            return;
        }
        int visibleCount = layoutManager.findLastVisibleItemPosition();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int totalItem = layoutManager.getItemCount();
        if (album != null & !loadingMore) {
            if (!hasMore && visibleCount >= totalItem - 5 - adapter.getHiddenCount() && dy > 0) {
                loadingMore = true;
                AlbumLoader.getInstance().reloadAlbumVideos(adapter.getItemCount(), 20, album.getId(), videoModels -> onListLoaded(videoModels));
            } else if (firstVisibleItem > 0 && firstVisibleItem < videos.size() && videos.get(firstVisibleItem).isFakeData()) {
                int position = firstVisibleItem / 20;
                final int offset = position * 20;
                loadingMore = true;
                AlbumLoader.getInstance().reloadAlbumVideos(offset, 20, album.getId(), videoModels -> updateVideos(offset, videoModels));
            }
        }
    }

    /**
     * New items go to the adapter through addUnique, not into videos.
     */
    void onListLoaded(List<VideoModel> videos) {
        loadingMore = false;

        if (null == videos || videos.isEmpty() || videos.size() < 20) {
            hasMore = true;
        }
        if (null != videos && !videos.isEmpty()) {
            adapter.addUnique(videos);
        }
    }

    /**
     * Writes a reloaded page in place like mergeVideos, but does not restart playback, and does
     * not count an empty reply as a retry.
     */
    void updateVideos(int offset, List<VideoModel> newVideos) {
        loadingMore = false;
        try {
            if (null != newVideos && !newVideos.isEmpty()) {
                for (int i = 0; i < newVideos.size(); i++) {
                    videos.set(offset + i, newVideos.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing first keeps at most one watchdog pending; each call restarts the full 40 s.
     */
    private void startLoadTimeout() {
        loadTimeoutHandler.removeMessages(0);
        loadTimeoutHandler.sendEmptyMessageDelayed(0, 40 * 1000);
    }

    private void cancelLoadTimeout() {
        loadTimeoutHandler.removeMessages(0);
    }

    /**
     * While the fetcher is preloading, the player leaves fallback mode and the fetcher is
     * cancelled. Otherwise the pre-increment lets retry counts 1 to 4 advance and the fifth
     * finish. Posting runs the next step after the error callback returns.
     */
    private void onPlayError() {
        if (playerState == STATE_IQIYI_PRELOADING && null != preloader) {
            player.clearFallbackMode();
            player.post(this::resumePreloader);
        } else if (++retryCount < 5) {
            player.post(this::advanceToNext);
        } else {
            finish();
        }
    }

    final void resumePreloader() {
        preloader.cancel();
        playerState = STATE_FETCHING;
    }

    final void advanceToNext() {
        playNextVideo(false);
    }

    private boolean singleVideoTrack = true;

    /**
     * The stay-duration id holds the start time, and the key joins the album and video ids, for
     * example "12:345". Without an album or a current video, nothing is tracked.
     */
    private void startStayTracking() {
        if (!singleVideoTrack) {
            return;
        }
        stopStayTracking();
        if (null == album || null == currentVideo) {
            return;
        }
        albumStayDuration = new StayDuration();
        albumStayDuration.setStayDurationId(System.currentTimeMillis());
        albumStayDuration.setSource(EXTRA_STAY_DURATION_SOURCE_ALBUM_VIDEO);
        albumStayDuration.setKey(album.getId() + ":" + currentVideo.getId());
    }

    /**
     * Elapsed time is added only when it is under 6000000 ms (100 min), and the result is saved
     * only if positive. For example, 120000 ms elapsed after a -30000 pause adjustment saves
     * 90000.
     */
    private void stopStayTracking() {
        if (null != albumStayDuration) {
            albumStayDuration.setFinished(true);
            long elapsed = System.currentTimeMillis() - albumStayDuration.getStayDurationId();
            if (albumStayDuration.getStayDurationId() > 0 && elapsed < 6000000L) {
                albumStayDuration.setDuration(albumStayDuration.getDuration() + (System.currentTimeMillis() - albumStayDuration.getStayDurationId()));
                if (albumStayDuration.getDuration() > 0) {
                    AppSettings.getInstance(AppContext.getApplication()).saveStayDuration(albumStayDuration);
                }
            }
            albumStayDuration = null;
        }
    }

    private RelativeLayout preAdContainer;
    private RelativeLayout rlAdContainer;
    private RelativeLayout playerContainer;
    private RelativeLayout lockContainerParent;
    private View touchView;

    /**
     * Ticks every second with an HH:mm clock. Integer.MAX_VALUE ms is about 24.8 days, so it runs
     * until onPause or onDestroy stops it.
     */
    private void startClock() {
        stopClock();
        clockTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = timeFormat.format(new Date());
                clockText.setText(time);
            }

            @Override
            public void onFinish() {
            }
        };
        clockTimer.start();
    }

    private void stopClock() {
        if (null != clockTimer) {
            clockTimer.cancel();
            clockTimer = null;
        }
    }

    @Override
    @TargetApi(24)
    public void onMultiWindowModeChanged(boolean isInMulti) {
        // Entering multi-window mode hides visible controls.
        super.onMultiWindowModeChanged(isInMulti);
        if(null != topBar) {
            if (topBar.isShown() && isInMulti) {
                hideControls(true);
            }
        }
        if(!isInMulti && !resumed) {
            // onPause skipped its work while in multi-window mode. Leaving that mode while not
            // resumed runs it now, so pause time and position are recorded.
            onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Steps the music stream down by one, with a floor of 0. FLAG_SHOW_UI is not passed, so no
        // system volume panel appears and the in-app bar shows instead. Returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume--;
            if (volume < 0) {
                volume = 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeContainer.setVisibility(View.VISIBLE);
            scheduleVolumeHide();
            return true;
        }
        // Steps the volume up by one, capped at the stream's maximum, with the same in-app
        // overlay.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            volume++;
            if (volume > max) {
                volume = max;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeContainer.setVisibility(View.VISIBLE);

            scheduleVolumeHide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restarts the 5 s hide delay on each key press.
     */
    private void scheduleVolumeHide() {
        hideMessageHandler.removeMessages(MSG_HIDE_MESSAGE);
        hideMessageHandler.sendEmptyMessageDelayed(MSG_HIDE_MESSAGE, 5000);
    }

    /**
     * Builds parallel URL and duration arrays from the sections and starts preloading each one
     * before playback begins. Nothing happens without a current video.
     */
    private void playPlayInfo(PlayInfo playInfo) {
        if (null != currentVideo) {
            final String[] urls = new String[playInfo.getSections().length];
            final long[] durations = new long[playInfo.getSections().length];
            for (int i = 0; i < playInfo.getSections().length; i++) {
                urls[i] = playInfo.getSections()[i].getUrl();
                durations[i] = playInfo.getSections()[i].getDuration();

                preloadUrl(urls[i]); // 预加载
            }
            Runnable playRunnable = () -> playSections(urls, durations);
            playRunnable.run();
        }

    }

    /**
     * The pending seek is applied after the sources are set, then cleared.
     */
    void playSections(String[] urls, long[] durations) {
        playSources(currentVideo, urls, durations, currentVideo.getName(), currentVideo.getId());

        if (seekPosition != 0) {
            player.seekTo(seekPosition);
        }
        seekPosition = 0;
    }

    /**
     * Videos whose duration is below 10 skip monitoring. When the monitor calls back,
     * playWithCache registers a proxy listener for that URL.
     */
    private void preloadUrl(final String url) {
        final float duration = currentVideo.getDuration();
        if (duration < 10) {
            return;
        }
        DownloadProgressMonitor.monitor(url, duration, listener -> playWithCache(url, listener));
    }

    /**
     * Registers only while the activity is available and the current video has a positive
     * duration.
     */
    void playWithCache(String url, videocache.CacheConfig listener) {
        if (isUnavailable()) {
            return;
        }
        if (null != player && null != currentVideo && currentVideo.getDuration() > 0) {
            player.registerProxyListener(url, listener);
        }
    }

    /**
     * Clearing loadingPending stops a pending spinner from appearing. The ticker starts only if it
     * is not already running.
     */
    final void resetProgress() {
        String position = String.format("%02d:%02d", 0, 0);
        currentTimeText.setText(position);
        loadingPending = false;
        progressBar.setProgress(0);
        if (progressTimer != null && !progressTimer.isRunning()) {
            progressTimer.start();
        }
    }

    /**
     * The A/B group must split on ':' into exactly three parts: type, app id and placement id;
     * other shapes load nothing. A type equal to the checked literal selects one platform with an
     * interstitial, and any other type the second platform with native express, 200 by 200, with
     * no callback.
     */
    private void showPreAd() {
        String group = ABTestManager.getInstance().getGroup(ABTestManager.interstitialAd);
        if (!TextUtils.isEmpty(group)) {
            String[] split = group.split(":");
            if (split.length == 3) {
                String type = split[0];
                String appid = split[1];
                String posId = split[2];
                boolean isBaidu = TextUtils.equals(type, "baidu");
                AdRouter.create(new AdConfig.Builder(this, rlAdContainer).setPlatform(isBaidu ? Platform.BAIDU : Platform.GDT).setAdType(isBaidu ? AdType.INTERSITITIAL : AdType.NATIVE_EXPRESS).setAppId(appid).setPlacementId(posId).setWidth(200).setHeight(200).build()).load((AdEventCallback) null);
            }
        }
    }

    /**
     * Removes whatever ad showPreAd placed, before playback resumes.
     */
    private void clearAdContainer() {
        rlAdContainer.removeAllViews();
    }
}
