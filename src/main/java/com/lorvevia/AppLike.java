/*
 * Application lifecycle delegate started by the Tinker loader. Attaching the base context installs
 * MultiDex, publishes the Application through AppContext and installs Tinker patching; every later
 * step reads the Application back from AppContext, so that order is required. onCreate configures
 * patch handling, Bugly, the RxJava error sink, the local database, leak detection and analytics.
 * In the main process it also binds the device, starts the periodic stats upload and builds Hawk
 * storage. Four mutable fields are shared by the bind retry chain, its network receiver and the
 * activity lifecycle callbacks.
 */
package com.lorvevia;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.bumptech.glide.request.target.ViewTarget;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.DeviceAPI;
import com.lorvevia.m3456.api.MagnetAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.MagnetStat;
import com.lorvevia.m3456.data.PlayReport;
import com.lorvevia.m3456.data.StayDuration;
import com.lorvevia.m3456.holder.BlankPlaceholder;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.BuglyInitializer;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.util.ProcessUtils;
import com.lorvevia.m3456.util.StatsUploader;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AppLike extends DefaultApplicationLike {
    /**
     * Guards against overlapping bind requests. It is set when the posted runnable starts a
     * request and cleared in both the success and failure callbacks.
     */
    private boolean isBindDeviceRunning = false;
    /**
     * Created and registered only when bindDevice runs while offline. It is never set back to
     * null, so it is registered at most once per process; a successful bind unregisters it.
     */
    private BroadcastReceiver networkChangeReceiver;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; dropping back to 0
     * marks the app going to the background.
     */
    private int showingActivityCount = 0;
    /**
     * Start time in milliseconds, keyed by activity simple class name, so two instances of one
     * activity class overwrite each other. Entries are never removed.
     */
    private HashMap<String, Long> timeMap = new HashMap<String, Long>();

    public AppLike(Application application, int tinkerFlags,
                   boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                   long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs in onBaseContextAttached so the secondary dex files are loaded before onCreate
        // touches classes in them.
        MultiDex.install(base);
        // Must come before onCreate, because every later step and callback gets the Application
        // from AppContext.
        AppContext.setApplication(getApplication());
        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Turns on hot-fix, automatic patch download, automatic patch application and the restart
        // prompt; the listener below only logs each stage.
        Beta.enableHotfix = true;
        Beta.canAutoDownloadPatch = true;
        Beta.canAutoPatch = true;
        Beta.canNotifyUserRestart = true;
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String url) {
                Log.i("Tinker", "补丁下载地址: " + url);
            }

            @Override
            public void onDownloadReceived(long save, long size) {
                // Progress percent is save * 100 / size, with size 0 reported as 0. For example,
                // save 512 and size 2048 log 25%.
                Log.i("Tinker", "补丁下载地址: " + String.format(Locale.getDefault(),
                        "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (size == 0 ? 0 : save * 100 / size)));
            }

            @Override
            public void onDownloadSuccess(String msg) {
                Log.i("Tinker", "补丁下载成功");
            }

            @Override
            public void onDownloadFailure(String msg) {
                Log.i("Tinker", "补丁下载失败");
            }

            @Override
            public void onApplySuccess(String msg) {
                Log.i("Tinker", "补丁应用成功");
            }

            @Override
            public void onApplyFailure(String msg) {
                Log.i("Tinker", "补丁应用失败");
            }

            @Override
            public void onPatchRollback() {
                Log.i("Tinker", "补丁回滚");
            }
        };

        BuglyInitializer.initBugly();
        // Sends errors that RxJava cannot deliver to this logger instead of its default handling,
        // which rethrows them. String.valueOf turns a null message into "null".
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("AppLike", String.valueOf(throwable.getMessage()));
            }
        });

        // Runs before the LeakCanary check, so the database is initialised in the analyzer process
        // too.
        LocalDatabaseHelper.init(AppContext.getApplication());

        // LeakCanary's heap analyzer process stops here and skips all setup below, including the
        // activity lifecycle tracking.
        if (LeakCanary.isInAnalyzerProcess(AppContext.getApplication().getApplicationContext())) {
            return;
        }
        LeakCanary.install(AppContext.getApplication());
        initPlayMode();

        TCAgent.init(AppContext.getApplication(), "YOUR_TALKINGDATA_APP_ID", ChannelUtils.getChannel());
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(AppContext.getApplication(), ChannelUtils.getAnalyticsAppKey(), ChannelUtils.getChannel()));

        // Only the main application process binds the device, runs the upload timer and
        // initialises image schemas and Hawk; other processes skip all four.
        String processName = ProcessUtils.getCurrentProcessName(AppContext.getApplication());
        if ("com.lorvevia.m3456".equals(processName)) {
            // Binding runs at most on the first open of the day, starting with no delay.
            if (AppUtils.isFirstOpenToday()) {
                bindDevice(0);
            }
            startUploadReportTimer();

            ImageLoader.initSchemas();
            // Hawk is built with NoEncryption, so stored values are not encrypted. Its internal
            // messages are logged under the "Hawk" tag.
            Hawk.init(AppContext.getApplication())
                    .setEncryption(new NoEncryption())
                    .setLogInterceptor(message -> Log.d("Hawk", message))
                    .build();

        }

        // 指定 Glide 在 View 上保存请求所用的 tag id
        ViewTarget.setTagId(R.id.glide_tag);

        bindActivityLifecycle();
    }

    /**
     * Overwrites the stored play mode and sub type with fixed values on every start that gets past
     * the LeakCanary check.
     */
    private void initPlayMode() {
        AppSettings.getInstance(AppContext.getApplication()).setPlayMode(12);
        AppSettings.getInstance(AppContext.getApplication()).setSubType(21);
    }

    /**
     * When a network is connected, posts a bind attempt after delay ms. A failure retries with a
     * growing delay: 0 goes to 60000, then 120000, then 240000. The attempt at 240000 exceeds
     * 120000, so it stops there, giving at most four tries. When offline, it instead waits for a
     * connectivity broadcast.
     */
    private void bindDevice(final long delay) {
        if (AppUtils.isWifiConnected(AppContext.getApplication()) || AppUtils.isMobileConnected(AppContext.getApplication())) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The device fields are read when the runnable fires, not when it was posted.
                    final Device device = Device.getDefault();

                    // If another bind is still in flight when this runnable fires, the attempt is
                    // dropped and no retry is scheduled.
                    if (!isBindDeviceRunning) {
                        isBindDeviceRunning = true;
                        RetrofitAdapter.getInstance().create(DeviceAPI.class)
                                .bindDevice(device.getBrand(), device.getCpu_arch(), device.getApi_key(), device.getDevice_key()
                                        , device.getModel(), device.getOsc(), device.getOsv(), device.getVersion())
                                .enqueue(new BaseApiListener<Device>() {

                                    @Override
                                    protected void onApiSuccess(Device data) {
                                        handleBindResult(data);
                                    }

                                    // A null response leaves the current device unchanged.
                                    // unregisterReceiver throws if the receiver is not registered,
                                    // for example after an earlier successful bind. The catch
                                    // absorbs that.
                                    protected void handleBindResult(Device remoteDevice) {

                                        isBindDeviceRunning = false;
                                        if (remoteDevice != null) {
                                            Device.setCurrent(remoteDevice);
                                        }
                                        if (networkChangeReceiver != null) {
                                            try {
                                                AppContext.getApplication().unregisterReceiver(networkChangeReceiver);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                                        isBindDeviceRunning = false;
                                        // Retry chain: a failed attempt at delay 0 schedules
                                        // 60000; 60000 schedules 120000; 120000 schedules 240000;
                                        // an attempt at 240000 gives up.
                                        if (delay > 120000) {
                                            return;
                                        }
                                        if (delay == 0) {
                                            bindDevice(60 * 1000);
                                        } else {
                                            bindDevice(delay * 2);
                                        }
                                    }
                                });
                    }

                }
            }, delay);

        } else {
            // Registers only once. After that the receiver fires on every connectivity change, and
            // starts a fresh bind from delay 0 whenever a network is up and this is the day's
            // first open.
            if (networkChangeReceiver == null) {
                networkChangeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (AppUtils.isWifiConnected(context) || AppUtils.isMobileConnected(context)) {
                            if (AppUtils.isFirstOpenToday()) {
                                bindDevice(0);
                            }
                        }
                    }
                };
                IntentFilter itf = new IntentFilter();
                // Same action string as ConnectivityManager.CONNECTIVITY_ACTION.
                itf.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                AppContext.getApplication().registerReceiver(networkChangeReceiver, itf);
            }
        }
    }

    /**
     * Runs on the Timer thread. It uploads four kinds of stored stats and clears each stored set
     * according to the outcome. On success the uploaded data is cleared. On a failure while a
     * network is connected, the data is cleared as well, except for play reports. On a failure
     * while offline, the data is kept for the next tick.
     */
    private void uploadPlayReport() {
        StatsUploader.uploadStats();
        final List<PlayReport> playReports = AppSettings.getInstance(AppContext.getApplication()).getPlayReports();
        if (playReports != null && playReports.size() != 0) {
            // If the report check fails, all stored reports are discarded, and the return also
            // skips the stay-duration, distribution and magnet uploads for this tick.
            if (!PlayReport.checkReports(playReports)) {
                AppSettings.getInstance(AppContext.getApplication()).clearPlayReports();
                return;
            }
            List<PlayReport> reports = new ArrayList<PlayReport>();
            for (PlayReport report : playReports) {
                // Only reports passing filter() are sent. A successful upload still clears every
                // stored report, including those filtered out.
                if (report.filter()) {
                    reports.add(report);
                }
            }

            final String records = JsonUtils.toJson2(reports);

            RetrofitAdapter.getInstance().create(DeviceAPI.class).uploadPlayRecord(records)
                    .enqueue(new BaseApiListener<Void>() {

                        @Override
                        protected void onApiSuccess(Void data) {
                            onUploadSuccess(data);
                        }

                        protected void onUploadSuccess(Void data) {
                            AppSettings.getInstance(AppContext.getApplication()).clearPlayReports();
                        }

                        // A failed play-report upload keeps the stored reports, so they are sent
                        // again on the next tick.
                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                        }
                    });
        }

        final List<StayDuration> stayDurations = AppSettings.getInstance(AppContext.getApplication()).getStayDurations();
        if (stayDurations != null && stayDurations.size() > 0) {
            final StayDuration lastStay = stayDurations.get(stayDurations.size() - 1);
            // An unfinished newest stay is still open, so it is dropped from the upload but kept
            // in storage. For example, with three stays and the third unfinished, two are sent and
            // storage is then cut down to the third.
            if (!lastStay.isFinished()) {
                stayDurations.remove(lastStay);
            }
            // lastStay itself is unchanged by the removal, so this is the same state that was
            // tested above.
            final boolean finished = lastStay.isFinished();
            final List<DistriutionEfficiency> stats = new ArrayList<DistriutionEfficiency>();
            for (StayDuration stayDuration : stayDurations) {
                stats.add(stayDuration.getDistriutionEfficiency());
            }
            if (stats.size() > 0) {
                RetrofitAdapter.getInstance().create(VideoAPI.class).uploadStat(JsonUtils.toJson2(stats))
                        .enqueue(new BaseApiListener<Void>() {

                            @Override
                            protected void onApiSuccess(Void data) {
                                onUploadSuccess(data);
                            }

                            protected void onUploadSuccess(Void data) {

                                if (!finished) {
                                    AppSettings.getInstance(AppContext.getApplication())
                                            .clearStayDurationsExcept(lastStay.getStayDurationId());
                                } else {
                                    AppSettings.getInstance(AppContext.getApplication()).clearStayDurations();
                                }
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                // Clears only while a network is connected, since then the failure
                                // is not from being offline; while offline the durations are kept
                                // for a later tick.
                                if (AppUtils.isWifiConnected(AppContext.getApplication())
                                        || AppUtils.isMobileConnected(AppContext.getApplication())) {

                                    if (!finished) {
                                        AppSettings.getInstance(AppContext.getApplication()).clearStayDurationsExcept(
                                                lastStay.getStayDurationId());
                                    } else {
                                        AppSettings.getInstance(AppContext.getApplication()).clearStayDurations();
                                    }
                                }
                            }
                        });
            }

            // Checked only when stay durations exist. The newest entry is held back and the rest
            // are sent, so four stored entries upload three.
            final List<DistriutionEfficiency> distributions = AppSettings.getInstance(
                    AppContext.getApplication()).getDistributionEfficiencies();
            if (distributions != null && distributions.size() > 1) {
                final DistriutionEfficiency efficiency = distributions.remove(distributions.size() - 1);
                RetrofitAdapter.getInstance().create(VideoAPI.class)
                        .uploadStat(JsonUtils.toJson2(distributions))
                        .enqueue(new BaseApiListener<Void>() {

                            @Override
                            protected void onApiSuccess(Void data) {
                                onUploadSuccess(data);
                            }

                            // Keeps only the held-back entry, identified by its id.
                            protected void onUploadSuccess(Void data) {
                                AppSettings.getInstance(AppContext.getApplication()).clearDistributionEfficienciesExcept(
                                        efficiency.getId());
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                // Unlike a success, a failure while connected also discards the
                                // held-back newest entry.
                                if (AppUtils.isWifiConnected(AppContext.getApplication())
                                        || AppUtils.isMobileConnected(AppContext.getApplication())) {
                                    AppSettings.getInstance(AppContext.getApplication())
                                            .clearDistributionEfficiencies();
                                }
                            }
                        });
            }

        }

        final List<MagnetStat> durations = AppSettings.getInstance(AppContext.getApplication())
                .getMagnetStats();
        // Sent as one JSON array of the stored view/click counts per magnet.
        if (durations != null && durations.size() > 0) {
            RetrofitAdapter.getInstance().create(MagnetAPI.class).stat(JsonUtils.toJson2(durations))
                    .enqueue(new BaseApiListener<Void>() {

                        @Override
                        protected void onApiSuccess(Void data) {
                            onUploadSuccess(data);
                        }

                        protected void onUploadSuccess(Void data) {
                            AppSettings.getInstance(AppContext.getApplication()).clearMagnetStats();
                        }

                        // A failure while a network is connected drops the magnet stats; while
                        // offline they are kept for the next tick.
                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            if (AppUtils.isWifiConnected(AppContext.getApplication())
                                    || AppUtils.isMobileConnected(AppContext.getApplication())) {
                                AppSettings.getInstance(AppContext.getApplication()).clearMagnetStats();
                            }
                        }
                    });
        }
    }

    /**
     * The first run comes 2 minutes after start, then every 10 minutes with a fixed delay. The
     * Timer is never cancelled.
     */
    private void startUploadReportTimer() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                uploadPlayReport();
            }
        }, 2 * 60 * 1000, 10 * 60 * 1000);
    }

    /**
     * Tracks the foreground time of the app. Each start raises the count and stamps the time; a
     * stop that brings the count to 0 reports how long the stopping activity had been started.
     */
    private void bindActivityLifecycle() {
        AppContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                showingActivityCount++;
                timeMap.put(activity.getClass().getSimpleName(), System.currentTimeMillis());

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // At zero the page name comes from BaseActivity, or is "NULL" for other
                // activities. The duration is in whole seconds since this activity class last
                // started. The EventBus post happens whenever a start time exists. The analytics
                // event is sent only for 0 to 14399 seconds; for example, 95 s is tracked and 5
                // hours is not.
                showingActivityCount--;

                if(showingActivityCount == 0) {
                    String pageName = "NULL";
                    if(activity instanceof BaseActivity) {
                        pageName =  ((BaseActivity)activity).getPageName();
                    }
                    if(timeMap.get(activity.getClass().getSimpleName()) != null) {
                        long c_d = (System.currentTimeMillis() - timeMap.get(activity.getClass().getSimpleName())) / 1000 ;
                        EventBus.getDefault().post(new BlankPlaceholder());
                        if(c_d < 60 * 60 * 4 && c_d >= 0) {
                            Analytics.trackEventWithValue("app.go.background", activity.getClass().getSimpleName(), pageName, (System.currentTimeMillis() - timeMap.get(activity.getClass().getSimpleName())) / 1000);
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Shuts down the patch service set up in onBaseContextAttached and onCreate.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        Beta.unInit();
    }
}
