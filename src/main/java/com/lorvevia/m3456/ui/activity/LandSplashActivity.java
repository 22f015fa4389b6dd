/*
 * Launch screen that shows a channel icon and may play a start sound. It reports settings and
 * download counts to analytics, and opens the main UI after a two-second timer. Unless the
 * silent-mode check sends the user to RestActivity, it also fetches the app config into
 * AppSettings and loads bundled privileges from an asset. The timer restarts on each resume and is
 * cancelled on pause. Back is ignored.
 */
package com.lorvevia.m3456.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.AppConfig;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.PrivilegeObj;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.ui.ActivityNavigator;
import com.lorvevia.app.ui.phone.activity.RestActivity;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.util.PrivilegeStore;
import com.lorvevia.m3456.util.StorageUtils;
import com.lorvevia.m3456.util.ToastUtils;

import java.sql.SQLException;
import java.util.List;

public class LandSplashActivity extends BaseActivity {
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent i = new Intent(context, LandSplashActivity.class);
        context.startActivity(i);
    }

    private RelativeLayout splashLayout;
    private ImageView splashImage;

    private CountDownTimer splashTimer;
    /**
     * Splash length in milliseconds; the timer ticks every 500 ms, but the ticks do nothing.
     */
    private final long delayMillis = 2000;

    private SoundPool soundPool = null;
    /**
     * Assigned first from load and then from play; onDestroy stops it when it is not negative.
     */
    private int soundStreamId;

    /**
     * True while the activity is resumed, or set by a timer finish that found it paused, so the
     * next onResume navigates at once.
     */
    public boolean hasResumed = false;
    /**
     * Keeps RestActivity from being started more than once by this instance.
     */
    private boolean restPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_land_splash);

        bindViews();

        initViews();

        // The sound is prepared only when the sound setting is on.
        if (AppSettings.getInstance(this).isSoundEnabled() && !TextUtils.equals("dudu_landscape", "dudu_house")) {
            initSound();
        }

        reportLaunchStats();

        // Expired downloads are cleaned on every launch, before any network request.
        StorageUtils.cleanExpiredDownloads();

        // When silent mode is on and the check interval has expired, RestActivity opens instead,
        // and neither the config fetch nor the privilege load runs.
        if (AppUtils.isSilentModeEnabled(activity) && AppUtils.isCheckIntervalExpired(activity)) {
            if (restPending) {
                RestActivity.start(activity, 2);
                restPending = false;
            }
        } else {
            RetrofitAdapter.getInstance().create(ConfigAPI.class).appConfig().enqueue(new BaseApiListener<AppConfig[]>() {
                @Override
                protected void onApiSuccess(AppConfig[] data) {
                    handleConfigs(data);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    // On failure the default referer key is stored, so the setting is still filled
                    // without a config.
                    AppSettings.getInstance(AppContext.getApplication()).setRefererKey("http://www.referer-default.example");
                }

                protected void handleConfigs(AppConfig[] data) {
                    // Only the first config entry is read; an empty reply changes no settings.
                    if (data == null || data.length == 0) {
                        return;
                    }

                    // Saved before the try, so this count is kept even if a parse below fails.
                    int maxDaily = data[0].getGdt_daily_max_display_count();
                    AppSettings.getInstance(AppContext.getApplication()).setGdtDailyMaxDisplayCount(maxDaily);

                    String refererKey = "http://www.referer-default.example";

                    // All three limits are parsed before any is saved, so one unparsable value
                    // saves none of them and the referer stays at the default. Example: a click
                    // timespan of abc makes parseInt throw, and the stored banner limits stay
                    // unchanged.
                    try {
                        int show = Integer.parseInt(data[0].getBaidu_banner_show_limit());
                        int interval = Integer.parseInt(data[0].getBaidu_banner_click_timespan());
                        int start = Integer.parseInt(data[0].getBaidu_banner_show_start_seconds());

                        AppSettings.getInstance(AppContext.getApplication()).setBaiduBannerShowLimit(show);
                        AppSettings.getInstance(AppContext.getApplication()).setBaiduBannerClickTimespan(interval);
                        AppSettings.getInstance(AppContext.getApplication()).setBaiduBannerShowStartSeconds(start);

                        refererKey = data[0].getRefererKey();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs whether or not the try completed, storing either the server's key or
                    // the default.
                    AppSettings.getInstance(AppContext.getApplication()).setRefererKey(refererKey);
                }
            });

            // Privileges are read from assets synchronously while the config request is still in
            // flight.
            loadPrivileges();
        }
    }

    private void bindViews() {
        splashLayout = findViewById(R.id.rl_splash_ad);
        splashImage = findViewById(R.id.debut);
    }

    private void initViews() {
        int resId = ChannelUtils.getChannelIconRes();
        // A non-positive id means there is no icon for this channel; INVISIBLE keeps the image's
        // space in the layout.
        if (resId > 0) {
            splashImage.setImageResource(resId);
            splashImage.setVisibility(View.VISIBLE);
        } else {
            splashImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The offline toast is only a warning; the timer starts regardless.
        if (AppUtils.isOffline(activity)) {
            ToastUtils.showLong("亲，您没开启网络！");
        }

        // A new timer on every resume, so the full two seconds start again after returning from
        // the background.
        startTimer();

        // Set here only when a timer finished while the screen was paused, in which case the main
        // UI opens at once.
        if (hasResumed) {
            onSplashFinished();
        }

        hasResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling keeps onFinish from firing while paused; clearing the flag makes any late
        // finish wait for the next resume.
        cancelTimer();

        hasResumed = false;
    }

    /**
     * Back does nothing, so the splash can be neither skipped nor closed with it.
     */
    @Override
    public void onBackPressed() {
    }

    private void loadPrivileges() {
        try {
            // Any failure here, including a missing asset or bad JSON, is only printed, and the
            // launch continues.
            List<PrivilegeObj> result = (List<PrivilegeObj>) JsonUtils.fromJsonStream(getAssets().open("privileges.json"),
                    new TypeToken<List<PrivilegeObj>>() {
                    }.getType());

            for (PrivilegeObj item : result) {
                PrivilegeStore.getInstance().save(item, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        splashTimer = new CountDownTimer(delayMillis, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Navigation happens only if the screen is resumed at this point; otherwise
                // onSplashFinished just sets the flag.
                onSplashFinished();
            }
        };
        splashTimer.start();
    }

    private void cancelTimer() {
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
    }

    private void onSplashFinished() {
        if (hasResumed) {
            ActivityNavigator.openMainUi(activity);
            finish();
        } else {
            hasResumed = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the stream, then releases the pool and drops the reference, which makes playSound
        // ignore any later load callback.
        if (soundPool != null) {
            if (soundStreamId >= 0)
                soundPool.stop(soundStreamId);
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
        super.onDestroy();
    }

    private void reportLaunchStats() {
        boolean useCellular = AppSettings.getInstance(getApplication()).isUsingNoWifi();

        // Note the negation: yes is logged when isUsingNoWifi returns false.
        Analytics.trackEventWithValue("APP.LAUNCH", "setting.using.no.wifi", !useCellular ? "yes" : "no", 1);


        boolean downloadBackground = AppSettings.getInstance(getApplication()).isDownloadDuringPlay();

        Analytics.trackEventWithValue("APP.LAUNCH", "setting_download.during.play", downloadBackground ? "yes" : "no", 1);

        boolean useLowQuality = AppSettings.getInstance(getApplication()).isHighQualityVideo();

        // Note the negation: yes is logged when isHighQualityVideo returns false.
        Analytics.trackEventWithValue("APP.LAUNCH", "setting_high.quality.video", !useLowQuality ? "yes" : "no", 1);


        boolean useTimeWindow = AppSettings.getInstance(getApplication()).isDailySchedule();

        Analytics.trackEventWithValue("APP.LAUNCH", "setting_daily.schedule", useTimeWindow ? "yes" : "no", 1);

        List<VideoDownloadInfo> downloads = null;
        try {
            // Downloads come ordered by updateTime, newest first; a query failure leaves the list
            // null and both counts at zero.
            downloads = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder().orderBy("updateTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        int autoDownloadCount = 0;
        int normalDownloadCount = 0;
        if (downloads != null && !downloads.isEmpty()) {
            for (VideoDownloadInfo item : downloads) {
                // Only finished downloads whose file still exists count; source 0 is counted as
                // automatic and source 1 as manual, and other sources are skipped.
                if (item.is_finished() && item.isExist() && item.getSource() == 0) {
                    autoDownloadCount++;
                } else if (item.is_finished() && item.isExist() && item.getSource() == 1) {
                    normalDownloadCount++;
                }
            }
        }

        Analytics.trackEventWithValue("APP.LAUNCH", "auto.downloaded.video.count", "label", autoDownloadCount);

        Analytics.trackEventWithValue("APP.LAUNCH", "manual.downloaded.video.count", "label", normalDownloadCount);
    }

    /**
     * Plays the splash sound once it has loaded (status 0): both channels at full volume, no
     * loop, normal rate. The stream id is kept so onDestroy can stop it.
     */
    void playSound(SoundPool pool, int sampleId, int status) {
        // The identity check ignores a load that completes after onDestroy has set soundPool to
        // null.
        if (status == 0 && pool == soundPool) {
            soundStreamId = pool.play(sampleId, 1, 1, 0, 0, 1);
        }
    }

    private void initSound() {
        // Any failure while creating the pool or loading the sample is only printed, and the
        // splash goes on silently.
        try {
            // 创建SoundPool 并加载音效
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundStreamId = soundPool.load(getApplicationContext(), R.raw.introduce, 1);
            soundPool.setOnLoadCompleteListener(LandSplashLoadListener.create(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
