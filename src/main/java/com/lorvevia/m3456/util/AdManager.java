/*
 * Picks and inserts a banner ad into a caller's RelativeLayout, and runs full-container Magnet ads
 * with a countdown. showAd chooses a path from the ABTestManager.dudAdTypeTest group. addGdtAd
 * posts a BannerView build 500 ms later on the main handler, addBaiduAd adds an AdView at once,
 * addPromotionAd fetches an image, and addMixedAd alternates the two SDKs using per-type seconds
 * kept in Hawk. The single instance holds the banner view, pending task, rotation timer, Magnet
 * timer and express view, so destroy, cancelTimer, resetAd and stopMagnetCountdown are needed to
 * stop what earlier calls started. Each banner path first requires enough app usage and a Wi‑Fi
 * connection.
 */
package com.lorvevia.m3456.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.config.AppConfig2;
import com.lorvevia.m3456.data.Magnet;
import com.lorvevia.m3456.holder.PlaybackProgressEvent;
import com.orhanobut.hawk.Hawk;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * All state lives in one shared instance, so a later showAd or showMagnetAd call replaces the
 * fields an earlier call set.
 */
public class AdManager {
    private static AdManager instance = null;
    private BannerView bannerView;
    /**
     * Bound to the main looper so the posted GDT task runs on the UI thread, where the banner view
     * is added.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last task posted by addGdtAd, kept so destroy can remove it if it has not run yet.
     */
    private Runnable refreshTask;
    /**
     * Rotation timer started by addMixedAd; only cancelTimer cancels it, destroy does not.
     */
    private CountDownTimer timer;
    /**
     * GDT express view of the current Magnet ad; destroyed before being replaced and by resetAd.
     */
    private NativeExpressADView expressView = null;
    /**
     * Countdown of the current Magnet ad; showMagnetAd cancels the previous one before starting
     * another.
     */
    private CountDownTimer magnetTimer = null;

    private AdManager() {}

    /**
     * Creates the instance on first use, with no locking.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Returns without adding anything when activity is null or the user is in group A of noAdTest.
     * Otherwise it dispatches on the dudAdTypeTest group: A prefers GDT, D shows the promotion
     * banner, H runs the mixed rotation, and any other group prefers Baidu with GDT as fallback.
     */
    public void showAd(final Activity activity, final RelativeLayout bannerContainer) {
        if (activity == null) {
            return;
        }

        {
            if (ABTestManager.getInstance().isGroupA(ABTestManager.noAdTest)) {
                return;
            }
        }

        // Exceptions raised while choosing or building an ad are printed and swallowed, so callers
        // never see them.
        try {
            // Refreshed before dispatch so the isGdtBlocked check in group A sees current state.
            CooperationClickHandler.refresh();
            final String dudMixTest = ABTestManager.dudAdTypeTest;

            if (ABTestManager.getInstance().isInGroup(dudMixTest, "A")) {
                // GDT is used only when its SDK class loads and CooperationClickHandler does not
                // report it blocked; otherwise Baidu is tried, and addBaiduAd itself does nothing
                // if Baidu's class is missing.
                if (isGdtAvailable() && !CooperationClickHandler.isGdtBlocked()) {
                    addGdtAd(activity, bannerContainer);
                } else {
                    addBaiduAd(activity, bannerContainer);
                }
            } else if (ABTestManager.getInstance().isInGroup(dudMixTest, "D")) {
                addPromotionAd(activity, bannerContainer);
            } else if (ABTestManager.getInstance().isInGroup(dudMixTest, "H")) {
                // Mixed rotation needs the Baidu SDK; without it the banner is plain GDT.
                if (isBaiduAvailable()) {
                    addMixedAd(activity, bannerContainer);
                } else {
                    addGdtAd(activity, bannerContainer);
                }
            } else {
                if (isBaiduAvailable()) {
                    addBaiduAd(activity, bannerContainer);
                } else {
                    addGdtAd(activity, bannerContainer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the mixed-ad rotation timer; call it alongside destroy when leaving the screen.
     */
    public void cancelTimer() {
        if(timer != null) {
            timer.cancel();
        }
    }

    /**
     * The task is posted only if the GDT class loads. When it runs, it builds the banner only if
     * usage count is strictly above the threshold, Wi‑Fi is connected and the last click is older
     * than the click interval.
     */
    private void addGdtAd(final Activity activity, final RelativeLayout bannerContainer) {
        Log.e("####", "add gdt ad");
        if (isGdtAvailable()) {
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    if (AppSettings.getInstance(activity).getUsageCount() > AppSettings.getInstance(activity).getAdUsageThreshold() && AppUtils.isWifiConnected(activity)) {
                        long lastAdClickTime = AppSettings.getInstance(activity).getLastAdClickTime();
                        long adClickTimeThreshold = AppSettings.getInstance(activity).getAdClickInterval();
                        // 点击广告后一段时间内不再显示
                        if (Math.abs(System.currentTimeMillis() - lastAdClickTime) < adClickTimeThreshold) {
                            return;
                        }

                        // An A/B value of the form appId:placeId overrides the channel defaults,
                        // e.g. "111:222" gives appId 111 and placeId 222; a value that does not
                        // split into exactly two parts is ignored.
                        String gdtAdInfo = ABTestManager.getInstance().getGroup(ABTestManager.dudGdtAdInfo);
                        String appId = ChannelUtils.getTencentAppId();
                        String placeId = ChannelUtils.getAdPlacementId();
                        if (!TextUtils.isEmpty(gdtAdInfo)) {
                            String[] arr = gdtAdInfo.split(":");
                            if (arr != null && arr.length == 2) {
                                appId = arr[0];
                                placeId = arr[1];
                            }
                        }

                        // Destroys the previous banner view before replacing the field.
                        if (bannerView != null) {
                            bannerView.destroy();
                        }
                        bannerView = new BannerView(activity, ADSize.BANNER, appId,
                                placeId);
                        // Rotation of the banner's content is then left to the SDK's own refresh.
                        bannerView.setRefresh(30);
                        bannerView.setADListener(new AbstractBannerADListener() {

                            @Override
                            public void onNoAD(AdError error) {
                                Log.i(
                                        "AD_DEMO",
                                        "BannerNoAD，eCode=" + error.getErrorCode() + ", errorMsg: " + error.getErrorMsg());
                            }

                            @Override
                            public void onADReceiv() {
                                Analytics.trackEvent("video.player", "gdt.ad.show");
                                // Each received ad is reported to CooperationClickHandler, whose
                                // isGdtBlocked showAd checks before choosing GDT.
                                CooperationClickHandler.onGdtAdReceived();
                            }

                            @Override
                            public void onADClicked() {
                                // Unlike the Baidu listener, a GDT click is only tracked and does
                                // not update lastAdClickTime.
                                super.onADClicked();
                                Analytics.trackEvent("video.player", "gdt.ad.click");
                            }

                        });



                        // Fixed 320x48 dp slot converted to pixels; earlier children of the
                        // container stay unless the caller removed them, as addMixedAd does.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                AppUtils.dpToPx(activity, 320),
                                AppUtils.dpToPx(activity, 48));
                        bannerContainer.addView(bannerView, params);
                        bannerView.loadAD();
                    }

                }
            };
            // Nothing is shown until 500 ms after the call; destroy removes this task if it is
            // still pending.
            handler.postDelayed(refreshTask, 500);
        }
    }

    /**
     * Runs synchronously. Defaults come from AppConfig2 and are overridden by an
     * appsid:placementId group value, parsed the same way as in addGdtAd. The AdView is created
     * only when usage is above the threshold, Wi‑Fi is on and more than the click interval has
     * passed since the last click.
     */
    private void addBaiduAd(final Activity activity, final RelativeLayout bannerContainer) {
        Log.e("####", "add baidu ad");
        if (isBaiduAvailable()) {
            AdSettings.setKey(new String[] {"baidu", "中国"});
            String baiduAdInfo = ABTestManager.getInstance().getGroup(ABTestManager.dudBaiduAdInfo);
            String appsid = AppConfig2.getAppKey();
            String mAdPlacementId = AppConfig2.getAppId();
            if (!TextUtils.isEmpty(baiduAdInfo)) {
                String[] arr = baiduAdInfo.split(":");
                if (arr != null && arr.length == 2) {
                    appsid = arr[0];
                    mAdPlacementId = arr[1];
                }
            }

            // setAppSid is a static call, so the sid applies to every Baidu AdView created
            // afterwards, including the one below.
            AdView.setAppSid(activity, appsid);
            AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
            AdView baiduAdView = null;
            if (AppSettings.getInstance(activity).getUsageCount() > AppSettings.getInstance(activity).getAdUsageThreshold() && AppUtils.isWifiConnected(activity)) {
                long lastAdClickTime = AppSettings.getInstance(activity).getLastAdClickTime();
                long adClickTimeThreshold = AppSettings.getInstance(activity).getAdClickInterval();
                if (Math.abs(System.currentTimeMillis() - lastAdClickTime) > adClickTimeThreshold) {
                    baiduAdView = new AdView(activity, mAdPlacementId);
                }
            }
            if (baiduAdView != null) {
                baiduAdView.setListener(new AdViewListener() {
                    private int switchCount = 0;
                    @Override
                    public void onAdReady(AdView adView) {

                    }

                    @Override
                    public void onAdShow(JSONObject info) {
                        Analytics.trackEvent("video.player", "baidu.ad.show");
                    }

                    @Override
                    public void onAdClick(JSONObject info) {
                        Analytics.trackEvent("video.player", "baidu.ad.click");
                        // Stores the click time that both the GDT and Baidu paths compare against
                        // the click interval.
                        AppSettings.getInstance(activity).setLastAdClickTime(System.currentTimeMillis());
                    }

                    @Override
                    public void onAdFailed(String reason) {
                    }

                    @Override
                    public void onAdSwitch() {
                        switchCount++;
                    }

                    @Override
                    public void onAdClose(JSONObject arg0) {
                    }
                });
                RelativeLayout.LayoutParams parW = new RelativeLayout.LayoutParams(
                        AppUtils.dpToPx(activity, 320),
                        AppUtils.dpToPx(activity, 48));
                bannerContainer.addView(baiduAdView, parW);
            }
        }
    }

    /**
     * The ImageView is added at once but filled later by PromotionBannerListener. It stays empty
     * if the "promotion_video_player" request fails or returns no showable banner. Usage must be
     * strictly above the threshold; equal is not enough.
     */
    private void addPromotionAd(Activity activity, RelativeLayout bannerContainer) {
        if (AppSettings.getInstance(activity).getUsageCount() <= AppSettings.getInstance(activity).getAdUsageThreshold() || !AppUtils.isWifiConnected(activity)) {
            return;
        }
        ImageView bannerView = new ImageView(activity);
        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerView.setPadding(0, 0, 0, 0);

        ConfigAPI configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        configAPI.promotions("promotion_video_player").enqueue(new PromotionBannerListener(this, bannerView, activity));

        RelativeLayout.LayoutParams parW = new RelativeLayout.LayoutParams(
                AppUtils.dpToPx(activity, 320),
                AppUtils.dpToPx(activity, 48));
        bannerContainer.addView(bannerView, parW);
    }

    /**
     * Probes the classpath by loading the SDK's BannerView class. A missing class throws
     * ClassNotFoundException, which is printed, and the method returns false.
     */
    public boolean isGdtAvailable() {
        try {
            Class.forName("com.qq.e.ads.banner.BannerView");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same classpath probe for the Baidu SDK, using BaiduNative.
     */
    public boolean isBaiduAvailable() {
        try {
            Class.forName("com.baidu.mobad.feeds.BaiduNative");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the pending GDT task, destroys the GDT banner and cancels the Magnet countdown; the
     * rotation timer and expressView are left to cancelTimer and resetAd.
     */
    public void destroy() {
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        if (bannerView != null) {
            try {
                bannerView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (magnetTimer != null) {
            magnetTimer.cancel();
        }
    }

    /**
     * Clears the pre-roll ad of the previous video before the next one starts: its countdown is
     * stopped (so it cannot end the new video's ad) and its express ad view is destroyed.
     */
    public void resetAd() {
        if (magnetTimer != null) {
            magnetTimer.cancel();
        }
        if (expressView != null) {
            try {
                expressView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            expressView = null;
        }
    }

    /**
     * Cancelling means onFinish never fires, so this call does not run the onComplete passed to
     * showMagnetAd, and the container is not hidden.
     */
    public void stopMagnetCountdown() {
        if (magnetTimer != null) {
            magnetTimer.cancel();
        }
    }

    /**
     * True only when the user is in group D of ABTestManager.nativeAd and the GDT BannerView class
     * loads; no Baidu check is made.
     */
    public boolean isBaiduEnabled() {
        Boolean assumeGdtIsAvaliable = ABTestManager.getInstance().isInGroup(ABTestManager.nativeAd, "D") && getInstance().isGdtAvailable();
        return assumeGdtIsAvaliable;
    }

    /**
     * Alternates Baidu (type 1) and GDT (type 2) by how many seconds each has run, stored in Hawk
     * so the counts persist across calls. Limits default to 150 s each and can be overridden by a
     * baidu:gdt group value. With "60:abc", baiduTime becomes 60 but gdtTime stays 150 because the
     * parse fails after the first assignment.
     */
    private void addMixedAd(final Activity activity, final RelativeLayout bannerContainer) {
        if (AppSettings.getInstance(activity).getUsageCount() < AppSettings.getInstance(activity).getAdUsageThreshold() || !AppUtils.isWifiConnected(activity)) {
            return;
        }
        int baiduTime = 150;
        int gdtTime = 150;

        String dudRefreshRate = ABTestManager.getInstance().getGroup(ABTestManager.muAdRefreshTime);
        if (!TextUtils.isEmpty(dudRefreshRate)) {
            String[] arr = dudRefreshRate.split(":");
            if (arr != null && arr.length == 2) {
                try {
                    baiduTime = Integer.parseInt(arr[0].trim());
                    gdtTime = Integer.parseInt(arr[1].trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        final int finalBaiduThreshold = baiduTime;
        final int finalGdtThreshold = gdtTime;

        // On entry, a type with 30 s or less of its budget left is switched at once. For example,
        // Baidu at 125 of 150 leaves 25, so GDT is shown and Baidu's counter resets to 0.
        final int lastAdType = Hawk.get("KEY_MU_AD_LAST_TYPE", 1);
        if (lastAdType == 1) {
            int currentBaiduTime = Hawk.get("KEY_MU_AD_BAIDU_DURATION", 0);
            if (finalBaiduThreshold - currentBaiduTime <= 30) {
                // swicth ad type
                Hawk.put("KEY_MU_AD_LAST_TYPE", 2);
                Hawk.put("KEY_MU_AD_BAIDU_DURATION", 0);
                // The container is cleared before each add because addGdtAd and addBaiduAd only
                // append.
                bannerContainer.removeAllViews();
                addGdtAd(activity, bannerContainer);
            } else {
                Hawk.put("KEY_MU_AD_LAST_TYPE", 1);
                bannerContainer.removeAllViews();
                addBaiduAd(activity, bannerContainer);
            }

        } else {
            // Switching to Baidu resets the GDT counter to 0, while staying on GDT keeps its
            // counter as it was.
            int currentGdtTime = Hawk.get("KEY_MU_AD_GDT_DURATION", 0);
            if (finalGdtThreshold - currentGdtTime <= 30) {
                // swicth ad type
                Hawk.put("KEY_MU_AD_LAST_TYPE", 1);
                Hawk.put("KEY_MU_AD_GDT_DURATION", 0);
                bannerContainer.removeAllViews();
                addBaiduAd(activity, bannerContainer);
            } else {
                Hawk.put("KEY_MU_AD_LAST_TYPE", 2);
                bannerContainer.removeAllViews();
                addGdtAd(activity, bannerContainer);
            }
        }
        // start timer to increase ad durations
        timer = new CountDownTimer(2147483647L, 5000) {

            // The span is Integer.MAX_VALUE ms, about 24.8 days, ticking every 5 s. tick only
            // skips the first onTick, which CountDownTimer fires right at start, so time is
            // counted from the second tick on.
            int tick = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                if(tick == 0) {
                    tick++;
                    return;
                }
                // Re-read from Hawk each tick, so a switch made on entry or by an earlier tick
                // takes effect here.
                int lastAdType = Hawk.get("KEY_MU_AD_LAST_TYPE", 1);

                if (lastAdType == 1) {
                    int currentBaiduTime = Hawk.get("KEY_MU_AD_BAIDU_DURATION", 0);
                    // 5000ms wasted
                    int _currentBaiduTime = currentBaiduTime + 5;
                    // Each tick adds 5 s: a Baidu counter of 145 with a limit of 150 reaches 150,
                    // so the banner switches to GDT and Baidu's counter resets to 0.
                    if (_currentBaiduTime >= finalBaiduThreshold) {
                        Hawk.put("KEY_MU_AD_LAST_TYPE", 2);
                        Hawk.put("KEY_MU_AD_BAIDU_DURATION", 0);
                        bannerContainer.removeAllViews();
                        addGdtAd(activity, bannerContainer);
                    } else {
                        Hawk.put("KEY_MU_AD_BAIDU_DURATION", _currentBaiduTime);
                    }

                } else {
                    int currentGdtTime = Hawk.get("KEY_MU_AD_GDT_DURATION", 0);
                    // 5000ms wasted
                    int _currentGdtTime = currentGdtTime + 5;
                    if (_currentGdtTime >= finalGdtThreshold) {
                        Hawk.put("KEY_MU_AD_LAST_TYPE", 1);
                        Hawk.put("KEY_MU_AD_GDT_DURATION", 0);
                        bannerContainer.removeAllViews();
                        addBaiduAd(activity, bannerContainer);
                    } else {
                        Hawk.put("KEY_MU_AD_GDT_DURATION", _currentGdtTime);
                    }
                }

            }

            @Override
            public void onFinish() {
                // Reached only after the whole span; the banner is cleared and nothing new is
                // added.
                bannerContainer.removeAllViews();
            }
        };
        timer.start();
    }

    /**
     * Without Wi‑Fi, onComplete runs at once and nothing is shown. Otherwise a countdown of
     * magnet.getDuration() ms posts progress each second and, when it ends, clears and hides the
     * container, then runs onComplete. GDT failure, an empty load, a render failure or a close
     * cancels the countdown and calls onComplete directly. Baidu failures and unknown types let
     * the countdown run to its end.
     */
    public void showMagnetAd(final Magnet magnet, final ViewGroup container, final Runnable onComplete) {
        if (!AppUtils.isWifiConnected(AppContext.getApplication())) {
            onComplete.run();
            return;
        }
        magnet.show();
        container.setVisibility(View.VISIBLE);
        if (magnetTimer != null) {
            magnetTimer.cancel();
        }
        magnetTimer = new CountDownTimer(magnet.getDuration(), 1000) {
            int tick = 0;
            @Override
            public void onTick(long millisUntilFinished) {
                tick += 1;
                // Total is whole seconds, so 15500 ms gives 15. tick counts onTick calls from 1,
                // so the first event is posted as the timer starts.
                PlaybackProgressEvent event = new PlaybackProgressEvent(0, "", tick, (int) (magnet.getDuration() / 1000));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFinish() {
                container.removeAllViews();
                container.setVisibility(View.GONE);
                onComplete.run();
            }
        };
        magnetTimer.start();
        if ("gdt".equals(magnet.getType())) {
            // Requests an express ad sized to the full screen, converting the screen's pixel
            // dimensions to dp.
            NativeExpressAD expressAD = new NativeExpressAD(container.getContext(), new com.qq.e.ads.nativ.ADSize(
                    AppUtils.pxToDp(AppUtils.getScreenWidth(container.getContext())), AppUtils.pxToDp(AppUtils.getScreenHeight(container.getContext()))), magnet.getSid(), magnet.getPlaceId(), new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError e) {
                    magnetTimer.cancel();
                    onComplete.run();
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    Log.i("GDT_AD", "onADLoaded: " + list.size());
                    if (list == null || list.size() == 0) {
                        magnetTimer.cancel();
                        onComplete.run();
                        return;
                    }

                    // The previous express view is destroyed before the field is overwritten, so
                    // only one is held at a time.
                    if (expressView != null) {
                        expressView.destroy();
                    }

                    expressView = list.get(0);
                    if (expressView != null) {
                        // Rendering completes asynchronously (onRenderSuccess or onRenderFail),
                        // but the view is placed in the emptied container right away.
                        expressView.render();
                        if(container.getChildCount() > 0) {
                            container.removeAllViews();
                        }
                        container.removeAllViews();
                        container.addView(expressView);
                    }
                }
                
                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    magnetTimer.cancel();
                    onComplete.run();
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    magnetTimer.cancel();
                    onComplete.run();
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                }
            });
            expressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true).build());
            // Requests one ad, matching the use of only the first list item in onADLoaded.
            expressAD.loadAD(1);
        } else if ("baidu".equals(magnet.getType())) {
            // The sid is set on the SDK before the request; BaiduNativeListener adds the returned
            // image to the same container.
            BaiduNative.setAppSid(container.getContext(), magnet.getSid());
            BaiduNative baidu = new BaiduNative(container.getContext(), magnet.getPlaceId(), new BaiduNativeListener(this, container));
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(1)
                    .build();
            baidu.makeRequest(requestParameters);
        }
    }
}
