/*
 * Plays a list of audio items in the background with one MediaPlayer at a time, driven by Intent
 * actions sent to the service and by PlayerCommandEvent and SeekEvent messages on EventBus. The
 * playlist, current index, play mode and sleep-timer handler are static, so screens set them
 * through the static setters before sending a play command, and they outlive any one service
 * instance. Each item is played from a finished download row if one exists, else through the proxy
 * cache or straight from its URL, while a timer posts PlayProgressEvent every 100 ms. Pauses and
 * releases record listening time and play reports, which onDestroy uploads to the server.
 */
package com.lorvevia.m3456.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.DeviceAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.alarm.AlarmStrategy;
import com.lorvevia.m3456.data.AudioPlayerState;
import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.PlayReportAudio;
import com.lorvevia.m3456.data.audio.AudioDownloadInfo;
import com.lorvevia.m3456.data.audio.AudioModel;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.FileUtils;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.util.RecommendLoader;
import com.lorvevia.m3456.util.StorageUtils;
import com.lorvevia.m3456.event.PlayProgressEvent;
import com.lorvevia.m3456.event.PlayStateEvent;
import com.lorvevia.m3456.event.PlayerCommandEvent;
import com.lorvevia.m3456.event.SeekEvent;
import com.lorvevia.m3456.holder.DownloadInfo;

import de.greenrobot.event.EventBus;

import videocache.CacheListener;
import videocache.ProxyCacheFactory;
import videocache.ProxyCacheServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lives from onCreate, which registers on EventBus and takes a partial wake lock, to onDestroy,
 * which undoes both; onBind returns null, so it is used only as a started service.
 */
public class AudioPlayerService extends Service {


    /**
     * Told when the sleep timer (the AlarmStrategy given to setPlayHandler) has stopped playback,
     * so the screen can reset its player view and timer choice.
     */
    public interface PlayCallback {
        void onTimerFinished();
    }

    /**
     * Static and replaced as a whole by setPlaylist, so it keeps its items between service
     * instances; appendList adds to the end of the same list.
     */
    private static List<AudioModel> playList = new ArrayList<>();

    /**
     * The sleep timer; timerStopsAfter charges played time to it before each new item and stops
     * playback when it says so.
     */
    private static AlarmStrategy playHandler;

    /**
     * Volatile because other components read these through isAlive and isPlaying while the service
     * writes them.
     */
    private static volatile boolean serviceAlive = false;
    private static volatile boolean playing = false;
    private AudioManager audioManager;
    /**
     * Transient loss pauses and remembers whether audio was playing, so a later gain resumes only
     * in that case; a permanent loss releases the player entirely and nothing resumes on its own.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    if (resumeAfterFocus) {
                        resume();
                        resumeAfterFocus = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Releasing also records the listening time, through saveListenRecord.
                    releasePlayer();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Read before pause(), because pause stops the player and isPlaying would then
                    // be false.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        resumeAfterFocus = true;
                    }
                    pause();
                    break;
                default:
                    break;
            }
        }
    };

    public static boolean isAlive() {
        return serviceAlive;
    }

    public static boolean isPlaying() {
        return playing;
    }

    private Handler handler;
    // 暂时失去焦点时正在播放，重新获得焦点后恢复播放
    private boolean resumeAfterFocus;
    /**
     * Consecutive items whose setDataSource threw; a successful prepare resets it to 0.
     */
    private int sourceFailures;
    /**
     * -1 means nothing selected; selection code advances it before use, so it usually points one
     * step behind the item that will play next.
     */
    private static int playIndex = -1;
    /**
     * 12, 13 and 14 are the modes this class handles: 13 sets a step of 0 on automatic advance and
     * 14 jumps to a random index.
     */
    private static int playMode = 12;
    /**
     * Step used by selectNextModel on automatic advance: 1, or 0 in mode 13, where an item that
     * finishes is chosen again.
     */
    private static int loopStep = 1;
    private MediaPlayer mediaPlayer;
    private CountDownTimer progressTimer;
    private AudioModel currentAudio;
    private MediaNotifier notifier;
    private int downloadProgress;
    private ProxyCacheServer proxyCache;
    /**
     * Offset in ms applied once the prepared item matches the saved AudioPlayerState item; 0 means
     * no seek.
     */
    private static long seekPosition = 0L;

    private static int playlistId;
    private static String playlistName;

    private static Bitmap coverBitmap;

    /**
     * Start of the span not yet added to listenRecord; reset after each save and on resume.
     */
    private static long recordStartTime;
    private static DistriutionEfficiency listenRecord;
    private PlayReportAudio playReport;
    /**
     * Keeps a second load-more request from starting while one is still pending; appendList clears
     * it.
     */
    private boolean requestingMore = false;
    /**
     * Set once a load returns fewer than 20 items, so no further pages are requested for this
     * playlist.
     */
    private static boolean listEnded = false;
    /**
     * Partial wake lock held for the whole life of the service so the CPU keeps running while the
     * screen is off.
     */
    PowerManager.WakeLock wakeLock = null;

    /**
     * Any exception from startService is dropped, so callers never see it.
     */
    public static void start(Context context) {
        try {
            Intent startIntent = new Intent(context, AudioPlayerService.class);
            context.startService(startIntent);
        } catch (Exception e) {
            // 某些情况下无法启动服务，这个异常不去处理
        }
    }

    /**
     * Starts the service with one of its actions (e.g. "ACTION_PLAY" to play the current item of
     * the playlist).
     */
    public static void start(Context context, String action) {
        try {
            Intent startIntent = new Intent(context, AudioPlayerService.class);
            startIntent.setAction(action);
            context.startService(startIntent);
        } catch (Exception e) {
            // 某些情况下无法启动服务，这个异常不去处理
        }
    }

    /**
     * Replaces the playlist; the next ACTION_PLAY (or command 1) plays audios[index]. name and id
     * are the playlist's (id 0 for a list that is not a server playlist: no more items are loaded
     * for it); efficiency is the listening record of this list (may be null). The listening time
     * of the previous list is saved first.
     */
    public static void setPlaylist(List<AudioModel> audios, int index, String name, int id, DistriutionEfficiency efficiency) {
        saveListenRecord();
        // Copies the caller's list, so later changes to it do not reach the player; null becomes
        // an empty list.
        playList = audios == null ? new ArrayList<AudioModel>() : new ArrayList<AudioModel>(audios);
        playIndex = index;
        playlistName = name;
        playlistId = id;
        listEnded = false;
        seekPosition = 0L;
        listenRecord = efficiency;
        // The new list's listening time starts counting now.
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * Sets where playback was started from (12: a playlist's play-all). It is kept apart from the
     * sleep timer's kind given to setPlayHandler, which decides what the timer counts.
     */
    public static void setSource(int source) {
        startSource = source;
    }

    private static int startSource;

    /**
     * True while the service runs with a playlist loaded, i.e. play and pause commands have
     * something to act on.
     */
    public static boolean isPrepared() {
        return serviceAlive && playList != null && !playList.isEmpty();
    }

    /**
     * The audio screen in front: the notification opens it when tapped.
     */
    public static void setActivity(Activity activity) {
        // Only the class is kept, so no Activity instance is held by this static field.
        activityClass = activity == null ? null : activity.getClass();
    }

    public static Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    private static Class<? extends Activity> activityClass;

    /**
     * A null context is ignored.
     */
    public static void stop(Context context) {
        if (context == null)
            return;
        Intent stopIntent = new Intent(context, AudioPlayerService.class);
        context.stopService(stopIntent);
    }

    /**
     * Command 8 does not change playback; the service answers it by posting PLAYING or PAUSED, and
     * STOPPED is posted here when no service runs.
     */
    public static void togglePlayPause(Context context) {
        if (isAlive()) {
            EventBus.getDefault().post(new PlayerCommandEvent(8, 0, 0, 0));
        } else {
            EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.STATE_STOPPED));
        }
    }

    /**
     * 保存听的记录到数据库
     */
    private static void saveListenRecord() {
        if (null == listenRecord) {
            return;
        }
        //投放效率，统计听的时长
        if (System.currentTimeMillis() - recordStartTime < 4 * 60 * 60 * 1000) {
            listenRecord.setDuration(listenRecord.getDuration()
                    + (System.currentTimeMillis() - recordStartTime));
        }
        AppSettings.getInstance(AppContext.getContext())
                .saveDistributionEfficiency(listenRecord);
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * 获取播放列表当前记录
     *
     * @return 播放列表当前记录
     */
    public static int getIndex() {
        return playIndex;
    }

    /**
     * 获取播放列表长度
     *
     * @return 获取播放列表长度
     */
    public static int getListSize() {
        return playList == null ? 0 : playList.size();
    }

    /**
     * 获取播放模式
     *
     * @return 播放模式
     */
    public static int getPlayMode() {
        return playMode;
    }

    /**
     * 设置播放模式
     *
     * @param mode 播放模式
     */
    public static void setPlayMode(int mode) {
        playMode = mode;
        // Sets the static fields at once so the next selection sees the mode, then lets the
        // running service update its notification through command 10.
        loopStep = (playMode != 13) ? 1 : 0;
        EventBus.getDefault().post(new PlayerCommandEvent(10, mode));
    }

    /**
     * 实际逻辑设置播放模式
     *
     * @param mode 播放模式
     */
    public void applyPlayMode(int mode) {
        // Runs on the main thread from command 10; the notification shows the new mode only while
        // an item is current.
        playMode = mode;
        loopStep = (playMode != 13) ? 1 : 0;
        boolean isPlaying = false;
        try {
            if (mediaPlayer != null)
                isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentAudio == null) return;
        MediaNotifier.getInstance().updateNotification(this, currentAudio, coverBitmap, isPlaying, playMode);
    }

    /**
     * 设置播放处理器
     *
     * @param handler 设置播放处理器
     * @param source  播放的来源
     */
    public static void setPlayHandler(AlarmStrategy handler, int source) {
        // Stores the sleep timer with the kind that decides what it counts, and restarts the
        // interval measured from lastPlayTime.
        playHandler = handler;
        playSource = source;
        lastPlayTime = System.currentTimeMillis();
    }

    public static void setPlayCallback(PlayCallback cb) {
        playCallback = cb;
    }

    private static PlayCallback playCallback;
    private static int playSource;
    private static long lastPlayTime;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // Created on the main thread here, so it posts to the main looper; all player work from
        // EventBus commands runs there.
        handler = new Handler();
        notifier = MediaNotifier.getInstance();

        serviceAlive = true;
        // Held until releaseWakeLock in onDestroy.
        acquireWakeLock();

    }

    public void onEventMainThread(SeekEvent event) {
        if (mediaPlayer != null) {
            try {
                int position = 0;
                // Progress is a percentage of the duration: 50 on a 240000 ms item seeks to 120000
                // ms.
                position = (int) ((event.getProgress() / 100f) * mediaPlayer.getDuration());
                mediaPlayer.seekTo(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventBackgroundThread(final PlayerCommandEvent event) {
        // EventBus calls this on a background thread; reposting to handler keeps MediaPlayer calls
        // and shared fields on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (event == null)
                    return;
                // Commands: 1 play current, 2 pause, 3 previous, 4 next, 5 play at index, 6
                // resume, 7 stop and cancel notification, 8 report state, 9 set cover, 10 set or
                // cycle mode.
                switch (event.type) {
                    case 1:
                        playCurrent();
                        break;
                    case 6:
                        resume();
                        break;
                    case 2:
                        pause();
                        break;
                    case 4:
                        // PLAYING is posted before the switch so the UI changes at once, even
                        // while the next item is still being prepared.
                        EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.STATE_PLAYING));
                        playNextAudio(false);
                        break;
                    case 8:
                        if (mediaPlayer == null) {
                            EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.STATE_PAUSED));
                        } else if (mediaPlayer.isPlaying()) {
                            EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.STATE_PLAYING));
                        } else {
                            EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.STATE_PAUSED));
                        }
                        break;
                    case 5:
                        playAt(event.index);
                        break;
                    case 7:
                        releasePlayer();
                        notifier.cancelNotification();
                        break;
                    case 9:
                        coverBitmap = event.cover;
                        if (currentAudio != null) {
                            notifier.updateNotification(AudioPlayerService.this,
                                    currentAudio, coverBitmap, playing, playMode);
                        }
                        break;
                    case 3:
                        playPrevious();
                        break;
                    case 10:
                        // 未指定模式时按 12 -> 13 -> 14 -> 12 循环切换
                        int newPlayMode = 13;
                        // A positive mode is applied as given; without one, 12 goes to 13, 13 to
                        // 14 and any other mode to 12.
                        if (event.mode > 0) {
                            newPlayMode = event.mode;
                        } else {
                            if (playMode != 12) {
                                newPlayMode = playMode == 13 ? 14 : 12;
                            }
                        }
                        applyPlayMode(newPlayMode);
                        break;
                }
            }
        });
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service; nothing is replayed
        // then.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        long currentTime = System.currentTimeMillis();
        // 一秒内只处理一次操作
        if (currentTime - lastActionTime < 1000) {
            return START_STICKY;
        }
        // Field of this instance, starting at -1, so the first action always passes and the 1000
        // ms window restarts with each accepted action.
        lastActionTime = currentTime;
        if (action != null) {
            switch (action) {
                case "ACTION_PLAY":
                    playCurrent();
                    break;
                case "ACTION_NEXT":
                    EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.STATE_PLAYING));
                    playNextAudio(false);
                    break;
                case "ACTION_PREV":
                    EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.STATE_PLAYING));
                    playPrevious();
                    break;
                case "ACTION_STOP":
                    EventBus.getDefault().post(new PlayerCommandEvent(7, 0, 0, 0));
                    break;
                case "ACTION_PAUSE":
                    EventBus.getDefault().post(new PlayerCommandEvent(2, 0, 0, 0));
                    break;
                case "ACTION_RESUME":
                    EventBus.getDefault().post(new PlayerCommandEvent(6, 0, 0, 0));
                    break;
                case "ACTION_UPDATE_MODE":
                    EventBus.getDefault().post(new PlayerCommandEvent(10, 0, 0, 0));
                    break;
                case "ACTION_EXIT":
                    // Pausing first saves the position and listening time before the player is
                    // released.
                    pause();
                    releasePlayer();
                    EventBus.getDefault().post(new PlayStateEvent(PlayStateEvent.STATE_STOPPED));
                    stopSelf();
                    MediaNotifier.getInstance().cancelNotification();
                    break;
            }
        }
        return START_STICKY;
    }

    private void playCurrent() {
        releasePlayer();
        // For play source 22 a user-started play charges 0 ms to the timer; otherwise the time
        // since the last play counts.
        if (!timerStopsAfter(playSource == 22 ? 0 : System.currentTimeMillis() - lastPlayTime)) {
            // selectNextModel adds 1 before reading, so this picks the item at the current index
            // again, or the next playable one after it.
            playIndex--;
            currentAudio = selectNextModel(false);
            if (currentAudio != null) {
                playModel(currentAudio);
            }
        }
    }

    private void resume() {
        // With a player that is paused, start continues from its position; with no player, the
        // current item is prepared again from the start.
        if (!playList.isEmpty() && playIndex >= 0) {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                recordStartTime = System.currentTimeMillis();
                mediaPlayer.start();
                playing = true;
            } else {
                playCurrent();
            }
        }

        // End times are in seconds, hence the factor 1000: a report that ended over 3 minutes ago
        // is saved and a new one begun, while an unset end time of 0 keeps the report as it is.
        if (null != playReport && System.currentTimeMillis() - playReport.getEnd_time() * 1000 > 3 * 60 * 1000) {
            //3分钟以内再次ALARM播放的，不更改为新的上报记录，保持之前的END_TIME不变
            if (playReport.getEnd_time() > 0) {
                AppSettings.getInstance(this).savePlayReport(playReport);
                playReport = new PlayReportAudio();
            }
        }
        if (currentAudio != null) {
            MediaNotifier.getInstance().updateNotification(this, currentAudio, coverBitmap, true, playMode);
        }
    }

    public void pause() {
        playing = false;
        // 保存播放进度
        long position = 0;
        long duration = 0;
        // The resume state is stored only for server playlists (id above 0); position and duration
        // stay 0 if the player throws.
        if (playList != null && playList.size() > 0 && mediaPlayer != null && playlistId > 0) {
            try {
                position = mediaPlayer.getCurrentPosition();
                duration = mediaPlayer.getDuration();
            } catch (Exception e) {

            }
            AudioPlayerState state = new AudioPlayerState();
            state.setAudios(playList);
            state.setIndex(playIndex);
            state.setPlayListName(playlistName);
            state.setPlaylistId(playlistId);
            state.setCurrentPlayPosition(position);
            state.setSongDuration(duration);


            AudioPlayerState.setCurrent(state);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Seconds since the epoch, the unit the play report uses everywhere.
        if (null != playReport) {
            playReport.setEnd_time(System.currentTimeMillis() / 1000);
        }
        //pause的时候，记录一下听的时长
        saveListenRecord();
        if (currentAudio != null) {
            MediaNotifier.getInstance().updateNotification(this, currentAudio, coverBitmap, false, playMode);
        }
    }

    private void releasePlayer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset comes before release; mediaPlayer set to null marks that no item is loaded,
            // which resume and the focus listener check.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Without a player nothing plays, e.g. after the sleep timer or a stop command.
        playing = false;
        saveListenRecord();
    }

    private void playAt(int index) {
        releasePlayer();
        // One less than the target because selectNextModel adds 1 first; index 3 gives 2 here and
        // reads item 3, or the next playable one.
        playIndex = index - 1;
        currentAudio = selectNextModel(false);
        // The selection already moved playIndex, so even when the timer stops playback the index
        // points at the chosen item.
        if (timerStopsAfter(playSource == 22 ? 0 : System.currentTimeMillis() - lastPlayTime)) {
            return;
        }
        if (currentAudio == null) {
            AppUtils.showToast(getApplication(), R.string.play_error, Toast.LENGTH_SHORT);
        } else {
            playModel(currentAudio);
        }
    }


    private void playNextAudio(boolean isAutoPlayNext) {
        releasePlayer();
        // For play source 22 only automatic advances after completion charge elapsed time to the
        // timer; skips by the user charge 0.
        if (!timerStopsAfter(playSource == 22 && !isAutoPlayNext ? 0 : System.currentTimeMillis() - lastPlayTime)) {
            if (playlistId > 0 && !listEnded && !requestingMore) {
                // 快播放到列表末尾时加载更多
                if (playList.size() - playIndex < 5) {
                    requestingMore = true;
                    // Requests 20 items starting at the current list size: a 30-item list at index
                    // 26 has 4 left, below 5, so items from offset 30 are asked for.
                    RecommendLoader.getInstance().loadAudios(playList.size(), 20, playlistId, list -> appendList(list));
                }
            }
            // In mode 14 the index jumps to a random position in 0 to size-1, and selectNextModel
            // then steps forward from it.
            playIndex = playMode == 14 ? (int) (Math.random() * playList.size()) : playIndex;
            // true only for advances after completion, so mode 13's step of 0 replays the item,
            // while skips by the user always move one item.
            currentAudio = selectNextModel(isAutoPlayNext);
            if (currentAudio == null) {
                AppUtils.showToast(getApplication(), R.string.play_error, Toast.LENGTH_SHORT);
            } else {
                playModel(currentAudio);
            }
        }
    }

    private void appendList(List newList) {
        requestingMore = false;
        if (newList == null || newList.isEmpty()) {
            listEnded = true;
            return;
        }
        // A page shorter than the 20 requested is taken as the last one.
        if (newList.size() < 20) {
            listEnded = true;
        }
        for (AudioModel audio : (List<AudioModel>) newList) {
            // contains relies on AudioModel.equals; items already in the list are skipped, keeping
            // the indices of the items before them.
            if (playList.contains(audio))
                continue;
            playList.add(audio);
        }
    }

    /**
     * Charges the time just played to the sleep timer and restarts the interval. True when the
     * timer then ends playback: the notification is cancelled and the callback told.
     */
    private boolean timerStopsAfter(long playedTime) {
        // Playback time is charged before the check, so the item that just ended counts toward the
        // limit.
        if (playHandler != null)
            playHandler.addPlayTime(this, playedTime);
        // Restarting the interval here means the next charge covers only time after this call.
        lastPlayTime = System.currentTimeMillis();
        if (playHandler != null && playHandler.shouldStop(this)) {
            notifier.cancelNotification();
            if (playCallback != null)
                playCallback.onTimerFinished();
            return true;
        }
        return false;
    }

    private void playPrevious() {
        releasePlayer();
        serviceAlive = true;
        if (timerStopsAfter(playSource == 22 ? 0 : System.currentTimeMillis() - lastPlayTime)) {
            return;
        }
        // Two steps back and one forward in selectNextModel give the previous item; from index 0
        // in a 5-item list, -2 becomes -1, then (-1 + 5) % 5 = 4, the last item.
        playIndex--;
        playIndex--;
        currentAudio = selectNextModel(false);
        if (currentAudio != null) {
            playModel(currentAudio);
        }
    }

    private long lastActionTime = -1;
    private long lastViewTime = -1;

    private void playModel(AudioModel entry) {
        // Hidden items are skipped as if they had finished, using the mode's automatic step.
        if (!entry.isShow()) {
            playNextAudio(true);
            return;
        }
        // Repeated plays within 500 ms are tracked once, as when several hidden or failing items
        // are skipped in a row.
        if (System.currentTimeMillis() - lastViewTime > 500) {
            Analytics.trackEvent("audio.player", "view", entry.getName(), 1);
        }
        lastViewTime = System.currentTimeMillis();
        notifier.updateNotification(this, entry, coverBitmap, true, playMode);
        serviceAlive = true;
        playing = true;

        // A finished download with a local path wins over the network and is played even when
        // offline.
        AudioDownloadInfo downloadInfo = findDownloadedInfo(entry);
        if (downloadInfo == null) {
            String url = entry.getResource();
            String name = entry.getName();
            int id = entry.getId();
            // No network and no download: the item is skipped without a play report.
            if (AppUtils.isNetworkUsable(AppContext.getContext())) {
                startReport(entry);
                if (AppSettings.getInstance(AppContext.getContext()).isProxyCacheEnabled()) {
                    playWithProxyCache(id, name, url);
                } else {
                    playUrl(id, name, url);
                }
            } else {
                playNextAudio(false);
            }
        } else {
            startReport(entry);
            playUrl(downloadInfo.getId(), downloadInfo.getName(), downloadInfo.getAudio_local_path());
        }
    }

    private void playUrl(final int id, final String name, String url) {
        if (url == null) {
            playNextAudio(false);
            return;
        }
        // Any earlier player is stopped and freed before the new one is made, so only one
        // MediaPlayer exists.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();


        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Audio focus is requested every time a track plays in this instance; audioManager is
        // obtained once.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        try {
            Map<String, String> headers = new HashMap<String, String>();
            String referer = AppSettings.getInstance(getApplicationContext()).getReferer();
            if (!TextUtils.isEmpty(referer)) {
                headers.put("Referer", referer);
            }
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url), headers);
            // Ticks every 100 ms but only posts progress while audio plays; it starts in
            // onPrepared and stops through cancel in releasePlayer or onError.
            progressTimer = new CountDownTimer(10000000, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // 更新播放进度
                    if (mediaPlayer.isPlaying()) {
                        long position = mediaPlayer.getCurrentPosition();
                        long duration = mediaPlayer.getDuration();
                        EventBus.getDefault().post(
                                new PlayProgressEvent(id, name, position,
                                        duration, currentAudio));
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            // 播放完成
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A finished item closes its report with the end time and saves it; playReport
                    // becomes null so later pauses leave it alone.
                    if (playReport != null) {
                        playReport.setEnd_time(System.currentTimeMillis() / 1000);
                        AppSettings.getInstance(getApplication()).savePlayReport(playReport);
                        playReport = null;
                    }
                    playNextAudio(true);
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparing proves the source works, so the count of failures in a row starts
                    // again.
                    sourceFailures = 0;

                    long count = AppSettings.getInstance(getApplicationContext()).getPlayCount();
                    AppSettings.getInstance(getApplicationContext()).setPlayCount(count + 1);

                    // The saved offset applies only if the item saved in AudioPlayerState is the
                    // one now prepared; a missing or out-of-range state clears it without seeking.
                    if (seekPosition > 0) {
                        AudioPlayerState state = AudioPlayerState.getCurrent();
                        if (state == null || null == currentAudio ||
                                state.getAudios() == null || state.getIndex() < 0 || state.getIndex() >= state.getAudios().size()) {
                            seekPosition = 0;
                            return;
                        }
                        AudioModel model = state.getAudios().get(state.getIndex());

                        // A different item keeps the offset for a later prepare of the saved item.
                        if (model.getId() == currentAudio.getId()) {
                            mediaPlayer.seekTo((int) seekPosition);
                            seekPosition = 0;
                        }
                    }
                    if (progressTimer != null) {
                        progressTimer.start();
                    }
                    if (mp != null) {
                        long duration = mp.getDuration();
                        if (duration > 0) {
                            EventBus.getDefault().post(
                                    new PlayProgressEvent(id, name, 0,
                                            duration, currentAudio));
                        }
                    }
                    // Playback starts only after the seek and the first progress event at position
                    // 0.
                    mediaPlayer.start();
                }
            });
            // 捕捉Error
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Stopping ticks first keeps them from reading a player that is being reset.
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    // 加载错误
                    if (mp != null) {
                        mp.reset();
                    }
                    // Both the cache file and its ".download" partner are deleted, so a broken
                    // copy is fetched again next time rather than replayed.
                    if (proxyCache != null && currentAudio != null) {
                        try {
                            File cacheFile = proxyCache.getCacheFile(currentAudio.getResource());
                            File downloadingFile = new File(cacheFile.getAbsoluteFile() + ".download");
                            downloadingFile.delete();
                            cacheFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    playNextAudio(false);
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener and advance a second time.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // At most one pass over the list: a list whose every source fails stops instead of cycling.
            if (++sourceFailures < playList.size()) {
                handler.post(() -> playNextAudio(false));
            } else {
                sourceFailures = 0;
                releasePlayer();
                if (currentAudio != null) {
                    notifier.updateNotification(this, currentAudio, coverBitmap, false, playMode);
                }
            }
        }
    }

    private void playWithProxyCache(final int id, final String name, final String url) {
        if (TextUtils.isEmpty(url)) {
            playNextAudio(false);
        } else {
            try {
                // One proxy server for the app, caching under the "video-cache" folder; the
                // listener below is registered for this URL.
                proxyCache = ProxyCacheFactory.getProxy(AppContext.getContext(), StorageUtils.getCacheDirPath(this, "video-cache"));
                proxyCache.registerCacheListener(
                        new CacheListener() {
                            @Override
                            public void onCacheAvailable(File cacheFile, String cacheUrl, int progress) {
                                downloadProgress = progress;
                                // Only a fully cached file is moved; smaller progress values are
                                // stored in downloadProgress.
                                if (downloadProgress == 100) {

                                    // Moves only a finished file (no ".download" suffix) of the
                                    // item still playing, so a file cached for an item already
                                    // skipped stays in the cache.
                                    if (!cacheFile.getAbsolutePath().endsWith(".download")
                                            && currentAudio != null && currentAudio.getResource() != null
                                            && currentAudio.getResource().equals(cacheUrl)) {
                                        //moveFileToMusicDir
                                        String destDir = StorageUtils.getCacheDirPath(AppContext.getContext(),
                                                "Musics");
                                        String destPath = destDir + File.separator + cacheFile.getName();
                                        // The move is checked by looking for the file in the
                                        // target folder afterwards, since its result is not read.
                                        FileUtils.moveFile(cacheFile.getAbsolutePath(), destDir);
                                        File destFile = new File(destPath);
                                        if (!destFile.exists()) {
                                            Log.e("####", "move file fail");
                                            Analytics.trackEvent("proxycache", "move.file.fail");
                                        } else {
                                            Analytics.trackEvent("proxycache", "move.file.success");
                                            AudioDownloadInfo audioDownloadInfo
                                                    = AudioDownloadInfo.createAudioDownloadInfo(currentAudio);
                                            audioDownloadInfo.setIs_finished(true);
                                            audioDownloadInfo.setAudio_local_path(destFile.getAbsolutePath());
                                            try {
                                                // Marks the item as downloaded with its new path, so
                                                // findDownloadedInfo plays it locally next time;
                                                // database errors are dropped.
                                                LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(audioDownloadInfo);
                                            } catch (Exception e) {
                                            }
                                            EventBus.getDefault().post(
                                                    new DownloadInfo(
                                                            url,
                                                            id,
                                                            100,
                                                            100,
                                                            0));
                                        }
                                    }
                                }
                            }
                        }, url);
                proxyCache.setErrorListener(
                        new ProxyCacheServer.ErrorListener() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        });
                // The player reads from the local proxy, which fills the cache while it serves the
                // audio.
                String proxyUrl = proxyCache.getProxyUrl(url);
                playUrl(id, name, proxyUrl);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure here stops playback and shows the notification as paused instead of
                // moving to another item.
                releasePlayer();
                if (currentAudio != null) {
                    notifier.updateNotification(this, currentAudio, coverBitmap, false, playMode);
                }
            }
        }
    }

    private AudioDownloadInfo findDownloadedInfo(AudioModel entry) {
        AudioDownloadInfo find = null;
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        HashMap<String, Object> queryMap = new HashMap<String, Object>();
        // Only finished downloads of this item's id are looked up; the first matching row is used.
        queryMap.put("id", entry.getId());
        queryMap.put("is_finished", true);
        try {
            List<AudioDownloadInfo> queryResult = helper.getDownloadAudiosDAO().queryForFieldValues(queryMap);
            if (queryResult != null && queryResult.size() > 0) {
                AudioDownloadInfo url = queryResult.get(0);
                if (url != null) {
                    if (!TextUtils.isEmpty(url.getAudio_local_path())) {
                        find = url;
                    } else {
                        // A finished row without a local path cannot be played, so it is deleted
                        // and the network is used.
                        helper.getDownloadAudiosDAO().delete(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return find;
    }

    private AudioModel getModelAt(int index) {
        // Out-of-range indices give null rather than an exception.
        if (playList != null && playList.size() > index && index >= 0) {
            return playList.get(index);
        } else {
            return null;
        }
    }

    private AudioModel selectNextModel(boolean forceAll) {
        if (playList == null || playList.size() == 0) {
            return null;
        }
        AudioModel result = null;
        // Bounds the search to one try per list slot, so a list with no playable item ends with
        // null.
        int stepToSearch = playList.size();
        do {
            // With a step of 0 each pass reads the same index, so the result is that item or null
            // after the search.
            playIndex += forceAll ? loopStep : 1;
            // Adding the size before the modulo keeps negative indices in range: -1 in a 5-item
            // list gives (-1 + 5) % 5 = 4.
            playIndex += playList.size();
            playIndex %= playList.size();
            result = getModelAt(playIndex);
            // Hidden items and empty slots are passed over.
            if (result == null || !result.isShow()) {
                result = null;
                stepToSearch--;
                continue;
            }
            // Playable means either a download row with a local path or a resource URL while the
            // network is usable.
            AudioDownloadInfo downloadInfo = findDownloadedInfo(result);
            if (downloadInfo == null) {
                if (!TextUtils.isEmpty(result.getResource()) && AppUtils.isNetworkUsable(AppContext.getContext())) {
                    break;
                }
            } else if (!TextUtils.isEmpty(downloadInfo.getAudio_local_path())) {
                break;
            }
            stepToSearch--;
            result = null;
        } while (stepToSearch > 0);
        return result;
    }

    private long lastReportTime = 0;

    private void startReport(AudioModel entry) {
        // The previous report is saved with its end time unless it began less than 100 ms ago, as
        // when several items are skipped at once; a new report is always started.
        if (null != playReport
                && System.currentTimeMillis() - lastReportTime > 100) {
            playReport.setEnd_time(System.currentTimeMillis() / 1000);
            AppSettings.getInstance(getApplication()).savePlayReport(playReport);
        }
        playReport = new PlayReportAudio();
        playReport.setStart_time(System.currentTimeMillis() / 1000);
        playReport.setAudio_id(String.valueOf(entry.getId()));
        lastReportTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // Stops the player and saves listening time before the static flags are cleared.
        releasePlayer();
        EventBus.getDefault().unregister(this);
        notifier.cancelNotification();
        serviceAlive = false;
        if (audioManager != null) {
            // Focus is given up, and the listener cleared, so no focus change reaches this
            // instance after it is destroyed.
            audioManager.abandonAudioFocus(focusListener);
            audioManager = null;
        }
        if (focusListener != null) {
            focusListener = null;
        }
        releaseWakeLock();

        if (playReport != null) {
            // 存在，退出播放了，就上报
            if (playReport.getEnd_time() == 0) {
                playReport.setEnd_time(System.currentTimeMillis() / 1000);
            }
            AppSettings.getInstance(this).savePlayReport(playReport);
        }

        List<PlayReportAudio> reportList = AppSettings
                .getInstance(this).getPlayReportAudios();

        // Everything saved so far is sent, including reports kept from earlier runs.
        if (reportList != null && reportList.size() > 0) {

            List<PlayReportAudio> reportA = new ArrayList<PlayReportAudio>();
            for (PlayReportAudio videoA : reportList) {
                // Only reports that pass their own filter are uploaded, yet on success all of them
                // are cleared.
                if (videoA.filter()) {
                    reportA.add(videoA);
                }
            }

            String param = JsonUtils.toJson(reportA);
            RetrofitAdapter.getInstance().create(DeviceAPI.class)
                    .uploadPlayRecordAudio(param).enqueue(new BaseApiListener<Void>() {
                @Override
                protected void onApiSuccess(Void data) {
                    AppSettings
                            .getInstance(getApplication())
                            .clearPlayReportAudios();
                }

                // On failure the stored reports stay and are sent again by a later onDestroy.
                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {

                }
            });
        }

        // Removes any foreground notification that the service posted.
        stopForeground(true);
        super.onDestroy();
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // 申请设备电源锁: the one lock held while the service lives, released in onDestroy
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "audioplay");
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        // isHeld guards against releasing a lock that is not held, which would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static Bitmap getCoverBitmap() {
        return coverBitmap;
    }

}
