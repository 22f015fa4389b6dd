/*
 * Runs the launch screen: it shows a channel logo, may start an intro sound, reports four settings
 * to analytics, and either opens RestActivity in silent mode or fetches the app config and loads
 * the bundled privileges. An A/B test group picks whether a splash ad, a native ad or no ad is
 * shown. Every exit path calls goNextPage, and readyToFinish works as a two-step handshake with
 * onResume and onPause. The main UI only opens while the activity is resumed, and a finish that
 * arrives in the background waits for the next onResume.
 */
package com.lorvevia.app.ui.phone.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.NativeResponse;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.ads.AdConfig;
import com.lorvevia.m3456.ads.AdRouter;
import com.lorvevia.m3456.ads.AdType;
import com.lorvevia.m3456.ads.Platform;
import com.lorvevia.m3456.ads.callback.AdProgressCallback;
import com.lorvevia.m3456.ads.callback.AdViewBinder;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.AppConfig;
import com.lorvevia.m3456.data.PrivilegeObj;
import com.lorvevia.m3456.ui.ActivityNavigator;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.util.PrivilegeStore;
import com.lorvevia.m3456.util.StorageUtils;
import com.lorvevia.m3456.util.ToastUtils;

import java.io.InputStream;
import java.util.List;

public class SplashActivity extends BaseActivity {
    /**
     * Holds the ad views; setupAd stretches it to full size but leaves 140dp free at the bottom.
     */
    private RelativeLayout adContainer;
    /**
     * Only started when no ad was requested; onPause cancels it and clears it to null.
     */
    private CountDownTimer dismissTimer;
    private final long displayDuration = 2000L;
    /**
     * Cleared after RestActivity is started, so this instance starts it no more than once.
     */
    private boolean firstLaunch = true;
    /**
     * Stays null unless initSound runs; onDestroy releases it and sets it back to null.
     */
    private SoundPool soundPool = null;
    private ImageView splashImage;
    /**
     * First goNextPage call while paused or before the first resume only sets this; the next call,
     * or the next onResume, opens the main UI.
     */
    public boolean readyToFinish = false;
    /**
     * When true, an ad loader owns the exit, so onResume does not start the dismiss timer.
     */
    private boolean adRequested;
    private int soundId;
    /**
     * Result of SoundPool.play, which returns 0 when playback did not start; onDestroy only stops
     * it when positive.
     */
    private int streamId;

    /**
     * initViews must run before showLogo and setupAd, because both use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initViews();
        showLogo();
        setupAd();
        boolean isSoundEnabled = AppSettings.getInstance(this).isSoundEnabled();
        // The two literal strings always differ, so the sound depends only on the sound setting.
        if (isSoundEnabled && !TextUtils.equals("dudu_landscape", "dudu_house")) {
            initSound();
        }
        reportSettingStats();
        StorageUtils.cleanExpiredDownloads();
        // When silent mode is on and the check interval has passed, the config fetch and the
        // privilege load are both skipped for this launch.
        if (AppUtils.isSilentModeEnabled(activity) && AppUtils.isCheckIntervalExpired(activity)) {
            if (firstLaunch) {
                RestActivity.start(activity, 2);
                firstLaunch = false;
            }
        } else {
            RetrofitAdapter.getInstance().create(ConfigAPI.class)
                    .appConfig()
                    .enqueue(new BaseApiListener<AppConfig[]>() {
                        @Override
                        protected void onApiSuccess(AppConfig[] response) {
                            handleConfigs(response);
                        }

                        // Reads only the first config entry; a null or empty array leaves every
                        // setting unchanged. The GDT count is stored before the try block, so it
                        // is kept even if the Baidu values fail to parse.
                        protected void handleConfigs(AppConfig[] response) {
                            if (response == null || response.length == 0)
                                return;
                            int gdtDailyMaxDisplayCount = response[0].getGdt_daily_max_display_count();
                            AppSettings.getInstance(AppContext.getApplication()).setGdtDailyMaxDisplayCount(gdtDailyMaxDisplayCount);
                            String refererKey = "http://www.referer.example";
                            // All three values are parsed before any setter runs, so a bad or null
                            // value (for example "abc") throws before anything is saved. In that
                            // case none of the three Baidu settings change and the default referer
                            // key stays.
                            try {
                                int baiduBannerShowLimit = Integer.parseInt(response[0].getBaidu_banner_show_limit());
                                int baiduBannerClickTimespan = Integer.parseInt(response[0].getBaidu_banner_click_timespan());
                                int baiduBannerShowStartSeconds = Integer.parseInt(response[0].getBaidu_banner_show_start_seconds());
                                AppSettings.getInstance(AppContext.getApplication()).setBaiduBannerShowLimit(baiduBannerShowLimit);
                                AppSettings.getInstance(AppContext.getApplication()).setBaiduBannerClickTimespan(baiduBannerClickTimespan);
                                AppSettings.getInstance(AppContext.getApplication()).setBaiduBannerShowStartSeconds(baiduBannerShowStartSeconds);
                                refererKey = response[0].getRefererKey();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Always runs, so the referer key is either the server value or the
                            // default.
                            AppSettings.getInstance(AppContext.getApplication()).setRefererKey(refererKey);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage error) {
                            AppSettings.getInstance(AppContext.getApplication()).setRefererKey("http://www.referer.example");
                        }
                    });
            // Runs right after the request is queued and does not wait for the config response.
            loadPrivileges();
        }
    }

    private void initViews() {
        adContainer = (RelativeLayout) findViewById(R.id.rl_splash_ad);
        splashImage = (ImageView) findViewById(R.id.debut);
    }

    /**
     * A resource id of 0 or less means the channel has no icon; INVISIBLE still keeps the view's
     * space in the layout.
     */
    private void showLogo() {
        int logo = ChannelUtils.getChannelIconRes();
        if (logo > 0) {
            splashImage.setImageResource(logo);
            splashImage.setVisibility(View.VISIBLE);
        } else
            splashImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Picks the ad from the A/B group string. Empty or "default" shows no ad, and "promotion"
     * shows the dudu ad. Otherwise the string must have exactly three colon-separated parts, for
     * example "gdt:123:456" gives showSplashAd(GDT, "123", "456"). Any other number of parts
     * requests nothing, so adRequested stays false and the dismiss timer handles the exit.
     */
    private void setupAd() {
        String splashAdLate = ABTestManager.getInstance().getGroup(ABTestManager.splashAdLate);
        if (TextUtils.isEmpty(splashAdLate) || TextUtils.equals(splashAdLate, "default")) {
            return;
        }
        if (TextUtils.equals(splashAdLate, "promotion")) {
            adRequested = true;
            showDuduAd();
            return;
        }
        String[] split = splashAdLate.split(":");
        if (split.length == 3) {
            String ad = split[0];
            String appId = split[1];
            String slotId = split[2];
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(140));
            adContainer.setLayoutParams(layoutParams);
            // Set before the switch; the default branch sets it back to false for an unknown
            // platform, but the container margin has already been applied.
            adRequested = true;
            switch (ad) {
                case "baidu": {
                    showSplashAd(Platform.BAIDU, appId, slotId);
                    break;
                }
                case "gdt": {
                    showSplashAd(Platform.GDT, appId, slotId);
                    break;
                }
                case "baidu-native": {
                    showNativeAd(Platform.BAIDU, appId, slotId);
                    break;
                }
                default:
                    adRequested = false;
                    break;
            }
        }
    }

    /**
     * Loads a closeable splash ad with a 2000 ms timeout. Both completion and an ad event lead to
     * goNextPage; an ad event also cancels any pending dismiss timer first.
     */
    private void showSplashAd(Platform platform, String appId, String slotId) {
        AdConfig config = new AdConfig.Builder(this, adContainer)
                .setPlatform(platform)
                .setAdType(AdType.SPLASH)
                .setAppId(appId)
                .setPlacementId(slotId)
                .setTimeout(2000L)
                .setCloseable(true)
                .build();
        AdRouter.create(config)
                .load(new AdProgressCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long progress) {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinish() {
                        goNextPage();
                    }

                    @Override
                    public void onAdEvent() {
                        cancelDismissTimer();
                        goNextPage();
                    }
                });
    }

    /**
     * Loads a native ad with a 2000 ms timeout and download-app ads filtered out. The binder draws
     * the ad image itself, records the impression, and then starts a fallback countdown to leave
     * the screen.
     */
    private void showNativeAd(Platform platform, String appId, String slotId) {
        AdConfig adConfig = new AdConfig.Builder(this, adContainer)
                .setPlatform(platform)
                .setAdType(AdType.NATIVE)
                .setAppId(appId)
                .setPlacementId(slotId)
                .setFilterDownloadApp(true)
                .setTimeout(2000L)
                .build();
        AdRouter.create(adConfig)
                .load(new AdViewBinder() {
                    @Override
                    public void bindViews(ViewGroup parent, List wrappers) {
                        // Uses only the first response, so the list must hold at least one entry.
                        NativeResponse nativeResponse = (NativeResponse) wrappers.get(0);
                        //用于显示的大图
                        ImageView mainImage = new ImageView(parent.getContext());
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        mainImage.setLayoutParams(lp);
                        String imageUrl = nativeResponse.getImageUrl();
                        ImageLoader.loadScaledWithPlaceholder(imageUrl, mainImage, ImageView.ScaleType.FIT_XY, false);

                        // Clears any earlier content so the ad image is the only child of the
                        // container.
                        if (parent.getChildCount() != 0) {
                            parent.removeAllViews();
                        }
                        parent.addView(mainImage);
                        nativeResponse.recordImpression(parent);
                        startFallbackCountdown();
                    }

                    @Override
                    public void unbindViews(ViewGroup parent, List wrappers) {
                        NativeResponse nativeResponse = (NativeResponse) wrappers.get(0);
                        nativeResponse.handleClick(parent);
                    }

                    @Override
                    public void onAdEvent() {
                        startFallbackCountdown();
                    }
                });
    }

    /**
     * The timer is local and not kept in a field, so cancelDismissTimer and onPause do not stop
     * it. If it ends while paused, goNextPage only sets the flag and navigation waits for
     * onResume.
     */
    private void startFallbackCountdown() {
        CountDownTimer countDownTimer = new CountDownTimer(2000L, 500L) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                goNextPage();
            }
        };
        countDownTimer.start();
    }

    /**
     * Promotion splash ad with no app or slot id and a 2000 ms timeout; completion and ad events
     * both lead to goNextPage.
     */
    private void showDuduAd() {
        AdConfig adConfig = new AdConfig.Builder(this, adContainer)
                .setAdType(AdType.SPLASH)
                .setPlatform(Platform.DUDU)
                .setTimeout(2000L)
                .build();
        AdRouter.create(adConfig)
                .load(new AdProgressCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long progress) {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinish() {
                        goNextPage();
                    }

                    @Override
                    public void onAdEvent() {
                        goNextPage();
                    }
                });
    }

    /**
     * Because onPause cancels the dismiss timer, it is restarted on each resume. Example: an ad
     * finishes while the app is in the background, so onPause set readyToFinish false and
     * goNextPage then set it true. On return this method sees true and opens the main UI.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.isOffline(activity))
            ToastUtils.showLong("亲，您没开启网络！");
        if (!adRequested) {
            startDismissTimer();
        }
        if (readyToFinish) {
            goNextPage();
        }
        // Set after the check, so a first resume with no earlier goNextPage only arms the flag.
        readyToFinish = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelDismissTimer();
        readyToFinish = false;
    }

    /**
     * Left empty so the back key does nothing during the splash screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Replaces any earlier timer in the field; the 500 ms ticks are not used, and only onFinish
     * acts.
     */
    private void startDismissTimer() {
        dismissTimer = new CountDownTimer(displayDuration, 500L) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                goNextPage();
            }
        };
        dismissTimer.start();
    }

    private void cancelDismissTimer() {
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
    }

    /**
     * Navigates only when readyToFinish is already true; otherwise it records that the splash is
     * done, so the next resume or the next call navigates.
     */
    private void goNextPage() {
        if (readyToFinish) {
            ActivityNavigator.openMainUi(activity);
            finish();
        } else {
            readyToFinish = true;
        }
    }

    /**
     * The sound is released before super.onDestroy; the stream is stopped only if play returned a
     * positive id.
     */
    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            if (streamId > 0)
                soundPool.stop(streamId);
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
        super.onDestroy();
    }

    /**
     * Each event reports "yes" or "no" with value 1. The first and third labels report "yes" when
     * the setting is off (mobile data not allowed, high quality not enabled).
     */
    private void reportSettingStats() {
        Analytics.trackEventWithValue("app.launch", "setting_using.4g.wifi",
                !AppSettings.getInstance(getApplication()).isMobileDataAllowed() ? "yes" : "no", 1L);
        Analytics.trackEventWithValue("app.launch", "setting_download.during.play",
                AppSettings.getInstance(getApplication()).isDownloadDuringPlay() ? "yes" : "no", 1L);
        Analytics.trackEventWithValue("app.launch", "setting_high.quality.video",
                !AppSettings.getInstance(getApplication()).isHighQualityVideo() ? "yes" : "no", 1L);
        Analytics.trackEventWithValue("app.launch", "setting_daily.schedule",
                AppSettings.getInstance(getApplication()).isDailyScheduleEnabled() ? "yes" : "no", 1L);
    }

    /**
     * Loading is asynchronous, so playback starts from the load-complete listener; failures are
     * only printed and leave the screen silent.
     */
    private void initSound() {
        try {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(getApplicationContext(), R.raw.introduce, 1);
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> playSound(pool, sampleId, status));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores sampleId and status and plays soundId once at full volume, priority 0, no loop,
     * normal rate; the stream id is kept for onDestroy.
     */
    void playSound(SoundPool soundPool, int sampleId, int status) {
        streamId = soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * Parses the bundled privileges.json asset into a list and saves each entry with false. A
     * missing asset, bad JSON or a null list is caught and printed, and any remaining entries are
     * skipped.
     */
    private void loadPrivileges() {
        try {
            String jsonFile = "privileges.json";
            InputStream inputStream = getAssets().open(jsonFile);
            List<PrivilegeObj> list = (List<PrivilegeObj>) JsonUtils.fromJsonStream(inputStream, new TypeToken<List<PrivilegeObj>>() {
            }.getType());
            for (PrivilegeObj privilegeObj : list) {
                PrivilegeStore.getInstance().save(privilegeObj, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
