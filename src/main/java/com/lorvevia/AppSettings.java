/*
 * Persists the app's settings, counters and pending upload records in one private
 * SharedPreferences file, reached through a singleton that is created lazily and bound to the
 * application context. Scalar values pass through small helpers that edit one key and apply the
 * change asynchronously. Many alias methods forward to one canonical getter or setter, so they all
 * touch the same key. Each record list is stored as a single JSON string. Every change reads the
 * whole array, edits it and commits it back synchronously inside one static lock, and readers
 * always receive a fresh ArrayList.
 */
package com.lorvevia;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.MagnetStat;
import com.lorvevia.m3456.data.PlayReport;
import com.lorvevia.m3456.data.PlayReportAudio;
import com.lorvevia.m3456.data.StayDuration;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.util.StatsUploader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one SharedPreferences store ("app_settings"). Several screens were written against
 * different names for the same setting; those names read and write one key here, so what the user
 * sets on any settings screen is what the rest/sleep lock, the player and the uploads read:
 * <ul>
 * <li>sleep schedule on: sleepEnabled = sleepControlEnabled = silentModeOn = dailySchedule(Enabled)</li>
 * <li>bedtime: sleepTime = silentStartTime; get-up time: wakeUpTime = getUpTime = silentEndTime
 * (all milliseconds since midnight)</li>
 * <li>rest interval (ms of play before a rest, 0 = never): restInterval = timeLimit</li>
 * <li>Wi-Fi only: wifiOnly = mobileWarning = onlyWifiDownload; mobileDataAllowed and usingNoWifi
 * are its inverse</li>
 * <li>cache while playing: cacheEnabled = proxyCacheEnabled = downloadDuringPlay</li>
 * <li>sounds: soundEnabled = splashSoundEnabled; storage on the SD card: sdcardEnabled =
 * sdcardSwitchEnabled = sdCardSelected = useExternalStorage</li>
 * <li>video starts: playCount = playCounts = videoPlayCount = startCount = usageCount</li>
 * <li>rating prompt: ratingState = ratingPromptVersion, ratingTimestamp = ratingPromptTime</li>
 * <li>play mode (12 list, 13 repeat one, 14 shuffle) is shared by video and audio; audio timer:
 * alarmType = subType, alarmTime = alarmDuration</li>
 * <li>skin = playlistKey; exit flag = status; vip end time = expirationTime = vipExpirationTime</li>
 * </ul>
 * Lists (play reports, stay durations, ...) are kept as Gson JSON arrays.
 */
public class AppSettings {

    /**
     * Name of the preferences file on disk. Changing it would start from an empty store, because
     * values already saved under the old file would no longer be read.
     */
    private static final String PREFS_NAME = "app_settings";

    /**
     * These key strings are what is stored on disk. Changing a string loses the value saved under
     * it, while renaming only the constant is harmless.
     */
    private static final String KEY_SLEEP_ENABLED = "sleep_enabled";
    private static final String KEY_SLEEP_TIME = "sleep_time";
    private static final String KEY_WAKE_UP_TIME = "wake_up_time";
    private static final String KEY_REST_INTERVAL = "rest_interval";
    private static final String KEY_REST_HOUR = "rest_hour";
    private static final String KEY_LAST_REST_TIME = "last_rest_time";
    private static final String KEY_PREVIOUS_REST_TIME = "previous_rest_time";
    private static final String KEY_LAST_CHECK_TIME = "last_check_time";
    private static final String KEY_WIFI_ONLY = "wifi_only";
    private static final String KEY_CACHE_ENABLED = "cache_enabled";
    private static final String KEY_SOUND_ENABLED = "sound_enabled";
    private static final String KEY_USE_SDCARD = "use_sdcard";
    private static final String KEY_PLAYER_TYPE = "player_type";
    private static final String KEY_QUALITY = "quality";
    private static final String KEY_SKIN = "skin";
    private static final String KEY_PLAY_MODE = "play_mode";
    private static final String KEY_ALARM_TYPE = "alarm_type";
    private static final String KEY_ALARM_TIME = "alarm_time";
    private static final String KEY_ALARM_SONG_COUNT = "alarm_song_count";
    private static final String KEY_CURRENT_AUDIO_STATE = "current_audio_state";
    private static final String KEY_PLAY_COUNT = "play_count";
    private static final String KEY_OPEN_COUNT = "open_count";
    private static final String KEY_FIRST_RUN_STATE = "first_run_state";
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String KEY_WELCOME_SHOWN = "welcome_shown";
    private static final String KEY_HTTP_CACHE_INITIALIZED = "http_cache_initialized";
    private static final String KEY_SELECTED_TAB = "selected_tab";
    private static final String KEY_EXIT_FLAG = "exit_flag";
    private static final String KEY_LAST_PLAYED_VIDEO = "last_played_video";
    private static final String KEY_LAST_OPEN_TIME = "last_open_time";
    private static final String KEY_RATING_STATE = "rating_state";
    private static final String KEY_RATING_TIME = "rating_time";
    private static final String KEY_REFERER = "referer";
    private static final String KEY_IQIYI_ACCESS_TOKEN = "iqiyi_access_token";
    private static final String KEY_IQIYI_ENABLED = "iqiyi_enabled";
    private static final String KEY_AUTO_PLAY_ENABLED = "auto_play_enabled";
    private static final String KEY_VIP_ENABLED = "vip_enabled";
    private static final String KEY_VIP_END_TIME = "vip_end_time";
    private static final String KEY_INVITATION_ACCEPTED = "invitation_accepted";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_PATCH_VERSION = "patch_version";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_JSON = "device_json";
    private static final String KEY_DEVICE_SAVE_TIME = "device_save_time";
    private static final String KEY_IMAGE_SCHEMA_JSON = "image_schema_json";
    private static final String KEY_SPLASH_IMAGE_URL = "splash_image_url";
    private static final String KEY_SEARCH_HISTORY = "search_history";
    /**
     * The ad getters below read these four keys with getInt. A value written here under the same
     * key as a long or a string would make getInt throw ClassCastException, so they must be
     * written only through the int setters.
     */
    private static final String KEY_AD_TIME = "baidu_banner_show_start_seconds";
    private static final String KEY_AD_SHOW_LIMIT = "baidu_banner_show_limit";
    private static final String KEY_AD_CLICK_TIMESPAN = "baidu_banner_click_timespan";
    private static final String KEY_GDT_DAILY_MAX = "gdt_daily_max_display_count";
    private static final String KEY_LAST_AD_CLICK_TIME = "last_ad_click_time";
    private static final String KEY_PROMOTION_TIME = "promotion_time";
    private static final String KEY_PLAY_REPORTS = "play_reports";
    private static final String KEY_PLAY_REPORT_AUDIOS = "play_report_audios";
    private static final String KEY_STAY_DURATIONS = "stay_durations";
    private static final String KEY_DISTRIBUTION_EFFICIENCIES = "distribution_efficiencies";
    private static final String KEY_MAGNET_STATS = "magnet_stats";
    private static final String KEY_LOG_ENTRIES = "log_entries";

    /** Rating state before any prompt; the settings screens store the version code (10122). */
    private static final int RATING_NOT_SHOWN = 0;
    /** 21:00 and 07:00 in milliseconds since midnight, both offered by the time pickers. */
    private static final long DEFAULT_SLEEP_TIME = 21L * 60 * 60 * 1000;
    /**
     * 7 × 3,600,000 gives 25,200,000 ms, and the bedtime above is 21 × 3,600,000 = 75,600,000 ms.
     * These defaults apply only until the user stores a time.
     */
    private static final long DEFAULT_WAKE_UP_TIME = 7L * 60 * 60 * 1000;

    /** Guards the read-modify-write of the JSON lists, which the upload timer thread also uses. */
    private static final Object LIST_LOCK = new Object();

    /**
     * Holds the single cached store. getInstance replaces it whenever the resolved context differs
     * by identity, and the class lock on getInstance guards it.
     */
    private static AppSettings instance;

    /**
     * Kept only so getInstance can compare it by identity with a newly resolved context.
     */
    private final Context context;
    /**
     * Opened once per instance; every accessor reads and writes through this handle.
     */
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app's user id.
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store is bound to the application context, so any context (or null, once AppContext
     * is set) gives the same instance.
     */
    public static synchronized AppSettings getInstance(Context context) {
        // A null argument skips getApplicationContext and goes straight to the AppContext
        // fallback.
        Context app = context != null ? context.getApplicationContext() : null;
        if (app == null) {
            // getApplicationContext can return null for a context that is not yet attached. In
            // that case the given context itself is used so the call still yields a store.
            app = context != null ? context : AppContext.getApplication();
        }
        // Identity comparison: passing the same application context again reuses the instance,
        // while a different one rebuilds it around the new context.
        if (instance == null || instance.context != app) {
            instance = new AppSettings(app);
        }
        return instance;
    }

    public static AppSettings getInstance() {
        // Depends on AppContext.getApplication() already returning the application; otherwise the
        // resolved context is null.
        return getInstance(AppContext.getApplication());
    }

    // ---- generic access ----

    public boolean getBoolean(String key, boolean defValue) {
        // Generic accessors share the same key space as the constants above, so passing one of
        // those strings reads or writes the same entry as the typed methods.
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory map at once, so a following get sees the value, while the
        // disk write happens in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        // Removing a key makes every getter fall back to its default again.
        prefs.edit().remove(key).apply();
    }

    private void putString(String key, String value) {
        // Android treats putString with a null value the same as remove, so a null here deletes
        // the key instead of storing a null.
        prefs.edit().putString(key, value).apply();
    }

    private void putLongOrRemove(String key, Long value) {
        // Null removes the key rather than storing 0. This lets contains-based checks such as
        // hasVipEndTime report that no value exists, while getters still return their defaults.
        if (value == null) {
            remove(key);
        } else {
            putLong(key, value);
        }
    }

    // ---- rest and sleep lock ----

    public boolean isSleepEnabled() {
        // Off until a user turns the schedule on.
        return prefs.getBoolean(KEY_SLEEP_ENABLED, false);
    }

    public void setSleepEnabled(boolean enabled) {
        putBoolean(KEY_SLEEP_ENABLED, enabled);
    }

    public boolean isSleepControlEnabled() {
        // Aliases of the sleep switch; none of them keeps a separate key.
        return isSleepEnabled();
    }

    public void setSleepControlEnabled(boolean enabled) {
        setSleepEnabled(enabled);
    }

    public boolean isSilentModeOn() {
        return isSleepEnabled();
    }

    public boolean isDailySchedule() {
        return isSleepEnabled();
    }

    public boolean isDailyScheduleEnabled() {
        return isSleepEnabled();
    }

    public long getSleepTime() {
        // Returns 21:00 until a time is set, so turning the switch on without picking a bedtime
        // still gives a schedule.
        return prefs.getLong(KEY_SLEEP_TIME, DEFAULT_SLEEP_TIME);
    }

    public void setSleepTime(long millisOfDay) {
        putLong(KEY_SLEEP_TIME, millisOfDay);
    }

    public long getSilentStartTime() {
        return getSleepTime();
    }

    public long getWakeUpTime() {
        return prefs.getLong(KEY_WAKE_UP_TIME, DEFAULT_WAKE_UP_TIME);
    }

    public void setWakeUpTime(long millisOfDay) {
        putLong(KEY_WAKE_UP_TIME, millisOfDay);
    }

    public long getGetUpTime() {
        return getWakeUpTime();
    }

    public void setGetUpTime(long millisOfDay) {
        setWakeUpTime(millisOfDay);
    }

    public long getSilentEndTime() {
        return getWakeUpTime();
    }

    /** Milliseconds of play before the rest screen; 0 means no rest. */
    public long getRestInterval() {
        // A missing key reads as 0, so no rest lock applies until an interval is stored.
        return prefs.getLong(KEY_REST_INTERVAL, 0L);
    }

    public void setRestInterval(long millis) {
        putLong(KEY_REST_INTERVAL, millis);
    }

    public long getTimeLimit() {
        return getRestInterval();
    }

    public void setRestHour(int hour) {
        // Stored as an int and not read anywhere in this class.
        putInt(KEY_REST_HOUR, hour);
    }

    public long getLastRestTime() {
        // 0 means no rest has been recorded yet.
        return prefs.getLong(KEY_LAST_REST_TIME, 0L);
    }

    public void setLastRestTime(long time) {
        putLong(KEY_LAST_REST_TIME, time);
    }

    public void setPreviousRestTime(long time) {
        // Written only and not read back in this class.
        putLong(KEY_PREVIOUS_REST_TIME, time);
    }

    public long getLastCheckTime() {
        // 0 until a check time is first stored.
        return prefs.getLong(KEY_LAST_CHECK_TIME, 0L);
    }

    public void setLastCheckTime(long time) {
        putLong(KEY_LAST_CHECK_TIME, time);
    }

    // ---- network, cache, storage, sound ----

    /** Defaults to Wi-Fi only: mobile data is used only after a parent allows it. */
    public boolean isWifiOnly() {
        // Default true, so a fresh install reports Wi-Fi only and, through the inverse aliases,
        // mobile data not allowed.
        return prefs.getBoolean(KEY_WIFI_ONLY, true);
    }

    public void setWifiOnly(boolean wifiOnly) {
        putBoolean(KEY_WIFI_ONLY, wifiOnly);
    }

    public boolean isMobileWarning() {
        return isWifiOnly();
    }

    public void setMobileWarning(boolean warning) {
        // A warning value of true stores Wi-Fi only as true; both names share the same flag.
        setWifiOnly(warning);
    }

    public boolean isOnlyWifiDownload() {
        return isWifiOnly();
    }

    public boolean isMobileDataAllowed() {
        // Inverse of the stored flag: with the default true this returns false.
        return !isWifiOnly();
    }

    public boolean isUsingNoWifi() {
        return !isWifiOnly();
    }

    public boolean isCacheEnabled() {
        // Caching during play is on until switched off; the proxy and download aliases follow it.
        return prefs.getBoolean(KEY_CACHE_ENABLED, true);
    }

    public void setCacheEnabled(boolean enabled) {
        putBoolean(KEY_CACHE_ENABLED, enabled);
    }

    public boolean isProxyCacheEnabled() {
        return isCacheEnabled();
    }

    public boolean isDownloadDuringPlay() {
        return isCacheEnabled();
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean(KEY_SOUND_ENABLED, true);
    }

    public void setSoundEnabled(boolean enabled) {
        putBoolean(KEY_SOUND_ENABLED, enabled);
    }

    public boolean isSplashSoundEnabled() {
        return isSoundEnabled();
    }

    public void setSplashSoundEnabled(boolean enabled) {
        setSoundEnabled(enabled);
    }

    public boolean isSdcardEnabled() {
        // Off by default, so storage stays internal until the user selects the SD card.
        return prefs.getBoolean(KEY_USE_SDCARD, false);
    }

    public void setSdcardEnabled(boolean enabled) {
        putBoolean(KEY_USE_SDCARD, enabled);
    }

    public boolean isSdcardSwitchEnabled() {
        return isSdcardEnabled();
    }

    public void setSdcardSwitchEnabled(boolean enabled) {
        setSdcardEnabled(enabled);
    }

    public boolean isSdCardSelected() {
        return isSdcardEnabled();
    }

    public void setUseExternalStorage(boolean use) {
        setSdcardEnabled(use);
    }

    // ---- player ----

    /** "" lets the player choose its engine; a type name (e.g. "ORIGINAL") pins one. */
    public void setPlayerType(String type) {
        putString(KEY_PLAYER_TYPE, type);
    }

    public boolean isPlayerSelectEnabled() {
        // A missing key or "" yields false, while any non-empty type name yields true. For
        // example, after setPlayerType("ORIGINAL") this returns true, and after setPlayerType("")
        // it returns false.
        return !TextUtils.isEmpty(prefs.getString(KEY_PLAYER_TYPE, ""));
    }

    public String getQuality() {
        // Null until a quality is chosen.
        return prefs.getString(KEY_QUALITY, null);
    }

    public void setQuality(String quality) {
        putString(KEY_QUALITY, quality);
    }

    /** Anything but "hd" is the high (uhd) quality, as the quality picker shows it. */
    public boolean isHighQualityVideo() {
        // A null quality is not equal to "hd", so a fresh install reports high quality. Only an
        // explicit "hd" returns false.
        return !"hd".equals(getQuality());
    }

    public String getSkin() {
        // The fallback is the literal string "KEY_DEFAULT", which callers compare against for the
        // default skin.
        return prefs.getString(KEY_SKIN, "KEY_DEFAULT");
    }

    public void setPlaylistKey(String key) {
        // Writes the skin key; getSkin reads it back.
        putString(KEY_SKIN, key);
    }

    public int getPlayMode() {
        // 12 until a mode is saved; video and audio read the same key.
        return prefs.getInt(KEY_PLAY_MODE, 12);
    }

    public void setPlayMode(int mode) {
        putInt(KEY_PLAY_MODE, mode);
    }

    public boolean isAutoPlayEnabled() {
        // On unless this key has been written, which no method here does.
        return prefs.getBoolean(KEY_AUTO_PLAY_ENABLED, true);
    }

    public boolean isIqiyiEnabled() {
        // Reads true on a fresh install; this class has no setter for it.
        return prefs.getBoolean(KEY_IQIYI_ENABLED, true);
    }

    public String getIqiyiAccessToken() {
        // Null until a token has been saved.
        return prefs.getString(KEY_IQIYI_ACCESS_TOKEN, null);
    }

    public void setIqiyiAccessToken(String token) {
        putString(KEY_IQIYI_ACCESS_TOKEN, token);
    }

    public String getReferer() {
        return prefs.getString(KEY_REFERER, null);
    }

    public void setRefererKey(String referer) {
        putString(KEY_REFERER, referer);
    }

    /** Video (and audio) starts, counted by the players. */
    public long getPlayCount() {
        // Stored as a long; every play-count alias reads and writes this one key.
        return prefs.getLong(KEY_PLAY_COUNT, 0L);
    }

    public void setPlayCount(long count) {
        // The whole count is overwritten, so callers increment by reading first and then setting.
        putLong(KEY_PLAY_COUNT, count);
    }

    public long getPlayCounts() {
        return getPlayCount();
    }

    public void setPlayCounts(long count) {
        setPlayCount(count);
    }

    public long getVideoPlayCount() {
        return getPlayCount();
    }

    public long getStartCount() {
        return getPlayCount();
    }

    public long getUsageCount() {
        return getPlayCount();
    }

    public long getLastOpenTime() {
        return prefs.getLong(KEY_LAST_OPEN_TIME, 0L);
    }

    public void setLastOpenTime(long time) {
        putLong(KEY_LAST_OPEN_TIME, time);
    }

    public VideoModel getLastPlayedVideo() {
        // Returns null when nothing is stored, when the string is empty, or when the JSON cannot
        // be parsed into a VideoModel.
        return fromJson(prefs.getString(KEY_LAST_PLAYED_VIDEO, null), VideoModel.class);
    }

    public void saveLocalVideo(VideoModel video) {
        try {
            // A null video removes the key. A serialization failure is logged and leaves the
            // previously saved video in place.
            putString(KEY_LAST_PLAYED_VIDEO, video == null ? null : gson().toJson(video));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- audio player ----

    /** 21 unlimited, 22 stop after a song count, 23 stop after a time. */
    public int getAlarmType() {
        // 21 until a timer type is chosen.
        return prefs.getInt(KEY_ALARM_TYPE, 21);
    }

    public void setAlarmType(int type) {
        putInt(KEY_ALARM_TYPE, type);
    }

    public void setSubType(int type) {
        setAlarmType(type);
    }

    public long getAlarmTime() {
        // 0 when no timer duration is stored.
        return prefs.getLong(KEY_ALARM_TIME, 0L);
    }

    public void setAlarmTime(long millis) {
        putLong(KEY_ALARM_TIME, millis);
    }

    public long getAlarmDuration() {
        return getAlarmTime();
    }

    public void setAlarmDuration(long millis) {
        setAlarmTime(millis);
    }

    public long getAlarmSongCount() {
        // 0 when no song count is stored.
        return prefs.getLong(KEY_ALARM_SONG_COUNT, 0L);
    }

    public void setAlarmSongCount(long count) {
        putLong(KEY_ALARM_SONG_COUNT, count);
    }

    public String getCurrentAudioState() {
        // Raw JSON kept exactly as the caller saved it; parsing is left to the caller.
        return prefs.getString(KEY_CURRENT_AUDIO_STATE, null);
    }

    public void saveCurrentAudioState(String json) {
        putString(KEY_CURRENT_AUDIO_STATE, json);
    }

    // ---- launch state ----

    public int getFirstRunState() {
        // 0 until a first-run state is stored.
        return prefs.getInt(KEY_FIRST_RUN_STATE, 0);
    }

    public void setFirstRunState(int state) {
        putInt(KEY_FIRST_RUN_STATE, state);
    }

    public long getOpenCount() {
        // Reads 0 until some caller stores a count; this class has no setter for it.
        return prefs.getLong(KEY_OPEN_COUNT, 0L);
    }

    /** -1 until the first launch is recorded. */
    public long getFirstLaunchTime() {
        return prefs.getLong(KEY_FIRST_LAUNCH_TIME, -1L);
    }

    public void setFirstLaunchTime(long time) {
        putLong(KEY_FIRST_LAUNCH_TIME, time);
    }

    public void setWelcomeShown(boolean shown) {
        putBoolean(KEY_WELCOME_SHOWN, shown);
    }

    public boolean isHttpCacheInitialized() {
        // One-time flag: once set it stays true, because this class never clears it.
        return prefs.getBoolean(KEY_HTTP_CACHE_INITIALIZED, false);
    }

    public void markHttpCacheInitialized() {
        putBoolean(KEY_HTTP_CACHE_INITIALIZED, true);
    }

    public int getSelectedTab() {
        // Tab 0 until another tab is saved.
        return prefs.getInt(KEY_SELECTED_TAB, 0);
    }

    public void setSelectedTab(int tab) {
        putInt(KEY_SELECTED_TAB, tab);
    }

    public void setExitFlag(int flag) {
        // Written only; no getter reads this key in this class.
        putInt(KEY_EXIT_FLAG, flag);
    }

    public void setStatus(int status) {
        setExitFlag(status);
    }

    public String getPatchVersion() {
        // Null until a patch version is stored; this class never writes it.
        return prefs.getString(KEY_PATCH_VERSION, null);
    }

    // ---- rating prompt ----

    public int getRatingState() {
        // Returns RATING_NOT_SHOWN (0) until some state is stored.
        return prefs.getInt(KEY_RATING_STATE, RATING_NOT_SHOWN);
    }

    /**
     * Also records when the state was set, which the settings screens use to ask again a week
     * after a prompt. Tapping through to the market then stores AppConfig2.defaultId as the time,
     * which stops the weekly prompt.
     */
    public void setRatingState(int state) {
        // State and time go in a single edit, so they are applied together. Every call, even one
        // repeating the same state, moves the stored time to now.
        prefs.edit().putInt(KEY_RATING_STATE, state)
                .putLong(KEY_RATING_TIME, System.currentTimeMillis()).apply();
    }

    public int getRatingPromptVersion() {
        return getRatingState();
    }

    public void setRatingPromptVersion(int version) {
        setRatingState(version);
    }

    public boolean isRatingShown() {
        // Any nonzero state counts as shown, whatever version code was saved.
        return getRatingState() != RATING_NOT_SHOWN;
    }

    public Long getRatingTimestamp() {
        // Returns a boxed value that is never null: 0 when the key is missing, including after
        // setRatingTimestamp(null).
        return prefs.getLong(KEY_RATING_TIME, 0L);
    }

    public void setRatingTimestamp(Long time) {
        // Null removes the time, which then reads as 0 through getRatingTimestamp.
        putLongOrRemove(KEY_RATING_TIME, time);
    }

    public Long getRatingPromptTime() {
        return getRatingTimestamp();
    }

    public void setRatingPromptTime(Long time) {
        setRatingTimestamp(time);
    }

    // ---- VIP, account ----

    public boolean isVipEnabled() {
        // False until this key is written; this class has no setter for it.
        return prefs.getBoolean(KEY_VIP_ENABLED, false);
    }

    /** True once a VIP expiration time (seconds) has been stored. */
    public boolean hasVipEndTime() {
        // Checks for the key, not its value, so a stored 0 still counts as set, while only a null
        // passed to the setter clears it.
        return prefs.contains(KEY_VIP_END_TIME);
    }

    public long getVipEndTime() {
        // 0 when absent, which cannot be told apart from a stored 0 without hasVipEndTime.
        return prefs.getLong(KEY_VIP_END_TIME, 0L);
    }

    public void setVipExpirationTime(Long seconds) {
        // A non-null value is stored as a long, and null deletes the key.
        putLongOrRemove(KEY_VIP_END_TIME, seconds);
    }

    public void setExpirationTime(Long seconds) {
        setVipExpirationTime(seconds);
    }

    public boolean isInvitationAccepted() {
        // False until an invitation is accepted.
        return prefs.getBoolean(KEY_INVITATION_ACCEPTED, false);
    }

    public void setInvitationAccepted(boolean accepted) {
        putBoolean(KEY_INVITATION_ACCEPTED, accepted);
    }

    public void setLoginType(String type) {
        putString(KEY_LOGIN_TYPE, type);
    }

    // ---- device ----

    public String getDeviceId() {
        // Null until a device id is saved.
        return prefs.getString(KEY_DEVICE_ID, null);
    }

    public void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public String getDeviceJson() {
        // Raw JSON string; this class neither parses nor checks it.
        return prefs.getString(KEY_DEVICE_JSON, null);
    }

    public void setDeviceJson(String json) {
        putString(KEY_DEVICE_JSON, json);
    }

    public void setDeviceSaveTime(long time) {
        // Written only; no getter here reads it back.
        putLong(KEY_DEVICE_SAVE_TIME, time);
    }

    public String getImageSchemaJson() {
        return prefs.getString(KEY_IMAGE_SCHEMA_JSON, null);
    }

    public String getSplashImageUrl() {
        return prefs.getString(KEY_SPLASH_IMAGE_URL, null);
    }

    public void setSplashImageUrl(String url) {
        putString(KEY_SPLASH_IMAGE_URL, url);
    }

    /** Keywords, newest first, each followed by "--". */
    public String getSearchHistory() {
        // Stored and returned as one string; callers split and join the entries themselves.
        return prefs.getString(KEY_SEARCH_HISTORY, null);
    }

    public void setSearchHistory(String history) {
        putString(KEY_SEARCH_HISTORY, history);
    }

    public void saveSearchHistory(String history) {
        setSearchHistory(history);
    }

    // ---- ads (limits come from ConfigAPI.appConfig) ----

    public void setGdtDailyMaxDisplayCount(int count) {
        // Int written by the config code and read back as an int.
        putInt(KEY_GDT_DAILY_MAX, count);
    }

    /** 0 until the server config has set it. */
    public int getGdtDailyMaxDisplayCount() {
        // Never-set reads as 0.
        return prefs.getInt(KEY_GDT_DAILY_MAX, 0);
    }

    public void setBaiduBannerShowLimit(int limit) {
        putInt(KEY_AD_SHOW_LIMIT, limit);
    }

    public void setBaiduBannerClickTimespan(int seconds) {
        putInt(KEY_AD_CLICK_TIMESPAN, seconds);
    }

    public void setBaiduBannerShowStartSeconds(int seconds) {
        putInt(KEY_AD_TIME, seconds);
    }

    /** Epoch seconds from which the player banner may show. */
    public long getAdTime() {
        // Read as an int and widened to long for the caller.
        return prefs.getInt(KEY_AD_TIME, 0);
    }

    /** Video starts needed before banners show. */
    public long getAdUsageThreshold() {
        // 0 when unset, which gives a threshold that any usage count meets.
        return prefs.getInt(KEY_AD_SHOW_LIMIT, 0);
    }

    /** Milliseconds without banners after an ad click; configured in seconds. */
    public long getAdClickInterval() {
        // The 1000L makes the multiplication long. For example, 3,000,000 seconds becomes
        // 3,000,000,000 ms, which would overflow an int product.
        return prefs.getInt(KEY_AD_CLICK_TIMESPAN, 0) * 1000L;
    }

    public long getLastAdClickTime() {
        // 0 until a click is recorded.
        return prefs.getLong(KEY_LAST_AD_CLICK_TIME, 0L);
    }

    public void setLastAdClickTime(long time) {
        putLong(KEY_LAST_AD_CLICK_TIME, time);
    }

    /** Negative while no promotion time is set, which leaves the player banner in place. */
    public long getPromotionTime() {
        // Nothing in this class writes this key, so it reads -1 unless it was stored elsewhere.
        return prefs.getLong(KEY_PROMOTION_TIME, -1L);
    }

    // ---- stored records waiting for upload ----

    public List<PlayReport> getPlayReports() {
        // The anonymous TypeToken subclass captures ArrayList<PlayReport>, so Gson builds
        // PlayReport objects rather than generic maps.
        return readList(KEY_PLAY_REPORTS, new TypeToken<ArrayList<PlayReport>>() {}.getType());
    }

    public void savePlayReport(PlayReport report) {
        // Appends through addToList, which holds LIST_LOCK for the read and the write and ignores
        // a null report.
        addToList(KEY_PLAY_REPORTS, new TypeToken<ArrayList<PlayReport>>() {}.getType(), report);
    }

    public void clearPlayReports() {
        // Deletes the whole stored array under the lock with a synchronous commit.
        clearList(KEY_PLAY_REPORTS);
    }

    public List<PlayReportAudio> getPlayReportAudios() {
        return readList(KEY_PLAY_REPORT_AUDIOS, new TypeToken<ArrayList<PlayReportAudio>>() {}.getType());
    }

    public List<PlayReportAudio> getPlayReportsAudio() {
        // Alias of getPlayReportAudios over the same key.
        return getPlayReportAudios();
    }

    public void savePlayReport(PlayReportAudio report) {
        // Shares the savePlayReport name with the video overload. Java picks the overload from the
        // argument's declared type, and that choice decides which key receives the record.
        addToList(KEY_PLAY_REPORT_AUDIOS, new TypeToken<ArrayList<PlayReportAudio>>() {}.getType(), report);
    }

    public void clearPlayReportAudios() {
        clearList(KEY_PLAY_REPORT_AUDIOS);
    }

    public void clearPlayReportsAudio() {
        clearPlayReportAudios();
    }

    public List<StayDuration> getStayDurations() {
        return readList(KEY_STAY_DURATIONS, new TypeToken<ArrayList<StayDuration>>() {}.getType());
    }

    /**
     * A stay is saved again as it grows (on pause, then finished); one with the same id replaces
     * the stored copy instead of being added twice.
     */
    public void saveStayDuration(StayDuration stayDuration) {
        // A null stay is ignored without touching the stored list.
        if (stayDuration == null) {
            return;
        }
        // The read, replace-or-append and write run as one step under the lock, so a parallel save
        // cannot lose this change.
        synchronized (LIST_LOCK) {
            List<StayDuration> list = getStayDurations();
            // The match comes from StayDuration's equals through indexOf. A stay with a null id
            // skips the lookup and is always appended.
            int index = stayDuration.getStayDurationId() == null ? -1 : list.indexOf(stayDuration);
            if (index >= 0) {
                // The stored copy is swapped in place, keeping its position in the list.
                list.set(index, stayDuration);
            } else {
                list.add(stayDuration);
            }
            // Writes the whole list back; the list returned by getStayDurations is only a local
            // copy.
            writeList(KEY_STAY_DURATIONS, list);
        }
    }

    public void clearStayDurations() {
        clearList(KEY_STAY_DURATIONS);
    }

    /** Keeps only the stay with this id (the one still running). */
    public void clearStayDurationsExcept(Long stayDurationId) {
        // The lock keeps an add from slipping between the read and the rewrite and being erased by
        // it.
        synchronized (LIST_LOCK) {
            List<StayDuration> kept = new ArrayList<>();
            for (StayDuration stay : getStayDurations()) {
                // A null id matches nothing, so the call then empties the stored list.
                if (stay != null && stayDurationId != null && stayDurationId.equals(stay.getStayDurationId())) {
                    kept.add(stay);
                }
            }
            // If several entries carry the id, all of them are kept.
            writeList(KEY_STAY_DURATIONS, kept);
        }
    }

    public List<DistriutionEfficiency> getDistributionEfficiencies() {
        return readList(KEY_DISTRIBUTION_EFFICIENCIES,
                new TypeToken<ArrayList<DistriutionEfficiency>>() {}.getType());
    }

    public void saveDistributionEfficiency(DistriutionEfficiency efficiency) {
        addToList(KEY_DISTRIBUTION_EFFICIENCIES,
                new TypeToken<ArrayList<DistriutionEfficiency>>() {}.getType(), efficiency);
    }

    public void clearDistributionEfficiencies() {
        clearList(KEY_DISTRIBUTION_EFFICIENCIES);
    }

    /** Keeps only the entry whose getId() equals id (the one held back from an upload). */
    public void clearDistributionEfficienciesExcept(Object id) {
        // Same locking as the other list edits, so a concurrent save is not overwritten.
        synchronized (LIST_LOCK) {
            List<DistriutionEfficiency> kept = new ArrayList<>();
            for (DistriutionEfficiency efficiency : getDistributionEfficiencies()) {
                // Compared with equals on the given id, so the id's type must match the type that
                // getId returns. A null id keeps nothing.
                if (efficiency != null && id != null && id.equals(efficiency.getId())) {
                    kept.add(efficiency);
                }
            }
            writeList(KEY_DISTRIBUTION_EFFICIENCIES, kept);
        }
    }

    /** Views and clicks per magnet (Magnet.show/click), sent by MagnetAPI.stat. */
    public List<MagnetStat> getMagnetStats() {
        return readList(KEY_MAGNET_STATS, new TypeToken<ArrayList<MagnetStat>>() {}.getType());
    }

    /** Adds to the magnet's entry of the stored statistics, creating it on first use. */
    public void addMagnetStat(String magnetId, int views, int clicks) {
        synchronized (LIST_LOCK) {
            // The whole read-update-write runs under the lock, so counts added by two threads at
            // once both survive.
            List<MagnetStat> stats = getMagnetStats();
            // A probe with zero counts, used for the lookup and added as the new entry if none
            // matches.
            MagnetStat stat = new MagnetStat(magnetId, 0, 0);
            // indexOf relies on MagnetStat's equals to find an existing entry for the magnet.
            int index = stats.indexOf(stat);
            if (index >= 0) {
                // The stored object itself is updated in place, so the increments below change the
                // list that gets written.
                stat = stats.get(index);
            } else {
                // A new magnet enters with zeros and is incremented next. For example, a first
                // call with (id, 1, 0) stores view 1, click 0.
                stats.add(stat);
            }
            // Adds to the stored total. For example, a stored view of 3 plus views 1 gives 4;
            // negative arguments would lower it.
            stat.setView(stat.getView() + views);
            stat.setClick(stat.getClick() + clicks);
            // Writes back the full list containing the updated entry.
            writeList(KEY_MAGNET_STATS, stats);
        }
    }

    public void clearMagnetStats() {
        clearList(KEY_MAGNET_STATS);
    }

    public ArrayList<StatsUploader.LogEntry> getLogEntries() {
        // Returns a concrete ArrayList, so callers can sort or remove items before uploading.
        return readList(KEY_LOG_ENTRIES, new TypeToken<ArrayList<StatsUploader.LogEntry>>() {}.getType());
    }

    public void addLogEntry(StatsUploader.LogEntry entry) {
        // Null entries are dropped by addToList.
        addToList(KEY_LOG_ENTRIES, new TypeToken<ArrayList<StatsUploader.LogEntry>>() {}.getType(), entry);
    }

    public void clearLogEntries() {
        clearList(KEY_LOG_ENTRIES);
    }

    // ---- JSON helpers ----

    private static Gson gson() {
        // One shared Gson from JsonUtils, so any adapters registered there apply to every stored
        // list and the last played video.
        return JsonUtils.getInstance().getGson();
    }

    private static <T> T fromJson(String json, Class<T> type) {
        // Null or empty strings return null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson().fromJson(json, type);
        } catch (Exception e) {
            // A parse failure is logged and reads as absent rather than throwing to the caller.
            e.printStackTrace();
            return null;
        }
    }

    /** Never null: a missing or unreadable list reads as an empty, modifiable list. */
    private <T> ArrayList<T> readList(String key, Type type) {
        // Read outside the lock; callers that modify the list hold LIST_LOCK around this read.
        String json = prefs.getString(key, null);
        ArrayList<T> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Gson can also return null here, for example for the literal JSON null. The
                // fallback below covers that case.
                list = gson().fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always returns a new list that is not stored anywhere, so changes to it persist only
        // through writeList.
        return list != null ? list : new ArrayList<T>();
    }

    private <T> void addToList(String key, Type type, T item) {
        // Nulls are never stored, so readers do not get null items from adds made through this
        // method.
        if (item == null) {
            return;
        }
        // Without the lock, two threads could both read 3 items and both write 4, and one of the
        // added records would be lost.
        synchronized (LIST_LOCK) {
            List<T> list = readList(key, type);
            list.add(item);
            // The full array is written again on every add, so the cost grows with the number of
            // pending records.
            writeList(key, list);
        }
    }

    /** commit(), not apply(): lists are cleared right before the process may exit. */
    private void writeList(String key, List<?> list) {
        try {
            // commit() returns only after the file is written, and the write runs on the calling
            // thread.
            prefs.edit().putString(key, gson().toJson(list)).commit();
        } catch (Exception e) {
            // A record that cannot be serialized is dropped rather than stopping playback.
            e.printStackTrace();
        }
    }

    private void clearList(String key) {
        synchronized (LIST_LOCK) {
            // Holding the same lock stops a clear from landing between an add's read and write,
            // which would otherwise write the old records back.
            prefs.edit().remove(key).commit();
        }
    }
}
