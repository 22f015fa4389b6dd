/*
 * Runs the phone home screen: two tabs, video and profile, kept as fragments in one container and
 * switched by showing one and hiding the other, with the last tab remembered in AppSettings.
 * onCreate restores that tab, shows a banner for the last played video on Wi-Fi, hands push extras
 * and a PARAM_DATA link to AppUtils, and on first run may open a market screen. Two back presses
 * within two seconds finish the activity and upload each kind of stored report, with callbacks
 * posting follow-up work one second later. exitProcess ends the process unless downloads are still
 * queued on Wi-Fi.
 */
package com.lorvevia.app.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevia.R;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.DeviceAPI;
import com.lorvevia.m3456.api.MagnetAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.data.PlayReport;
import com.lorvevia.m3456.data.PlayReportAudio;
import com.lorvevia.m3456.data.PrivilegeObj;
import com.lorvevia.m3456.data.StayDuration;
import com.lorvevia.m3456.data.mipush.MiPushModel;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.holder.LabelCountUrl;
import com.lorvevia.m3456.holder.TextHolder;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.base.UIBaseFragment;
import com.lorvevia.m3456.ui.phone.fragment.ProfileFragment;
import com.lorvevia.m3456.ui.phone.fragment.VideoFragementV3;
import com.lorvevia.app.ui.phone.player.PlayerLauncher;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.util.PrivilegeStore;
import com.lorvevia.m3456.util.SoundPlayer;
import com.lorvevia.m3456.util.StatsUploader;
import com.lorvevia.m3456.util.UpgradeHelper;
import com.lorvevia.m3456.magnet.MagnetManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * These are the names accepted in the "tabName" extra; restoreSelectedTab maps them to tab
     * indexes 0 and 1.
     */
    private static final String TAB_VIDEO = "video";
    private static final String TAB_PROFILE = "mine";

    private RadioGroup tabGroup;
    private ViewStub playHistoryStub;
    private TextView playHistoryTitle;
    private ImageView playHistoryClose;

    /**
     * Created fresh in initFragments on every onCreate, and compared by identity in switchFragment
     * to set selectedTab.
     */
    private UIBaseFragment videoFragment;
    private UIBaseFragment profileFragment;

    /**
     * Starts at 0, so the first back press is always more than two seconds after it and only shows
     * the exit hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Holds the banner's five-second countdown; null when none is running.
     */
    private CountDownTimer autoHideTimer;
    /**
     * 0 for video, 1 for profile. switchFragment sets it, and it is saved in onStop and before
     * exit so the next launch reopens the same tab.
     */
    private int selectedTab = 0;

    /**
     * Opens the phone home from a tapped push notification. The model goes in the extras
     * onCreate hands to AppUtils.handlePushBundle ("type", "link", "appkey"); a null model only
     * opens the home.
     */
    public static void openFromPush(Context context, MiPushModel model) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // A context that is not an Activity, such as a push receiver's, can only start an activity
        // with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (model != null) {
            intent.putExtra("type", model.getType());
            intent.putExtra("link", model.getLink());
            intent.putExtra("appkey", model.getAppkey());
        }
        context.startActivity(intent);
    }

    public void onEventMainThread(TextHolder holder) {
        // Checking another tab switches through onTabChecked; the checked tab is switched here.
        if (tabGroup.getCheckedRadioButtonId() == R.id.btn_phone_main_profile) {
            switchFragment(profileFragment, videoFragment);
        } else {
            tabGroup.check(R.id.btn_phone_main_profile);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowInsets();
        setContentView(R.layout.activity_phone_main);
        if (savedInstanceState != null) {
            detachFragments();
        }
        // findViews has to run before initFragments, which checks tabs on tabGroup. The listener
        // is bound only afterwards, so restoring the tab switches fragments once, directly,
        // without going through onTabChecked.
        findViews();
        initFragments();
        bindTabListener();

        // The upgrade check runs only on Wi-Fi, with the prompt text passed in.
        if (AppUtils.isWifiConnected(activity)) {
            UpgradeHelper.checkUpgrade(activity, false, "发现新版本,是否开始升级？");
        }

        handleIntentParam(getIntent());
        try {
            MagnetManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            // re-initialise the Hawk storage when the manager failed to load
            try {
                com.orhanobut.hawk.Hawk.init(AppContext.getApplication())
                        .setEncryption(new com.orhanobut.hawk.NoEncryption())
                        .setLogInterceptor(MainHawkListener.getInstance())
                        .build();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The whole extras bundle is passed on, so the push keys set by openFromPush and any other
        // extras reach AppUtils.handlePushBundle.
        Bundle pushOptionalData = getIntent().getExtras();
        if (pushOptionalData != null) {
            AppUtils.handlePushBundle(activity, pushOptionalData);
        }
        SoundPlayer.init();

        // On first run, each key_market_vip info opens MarketActivityActivity if it matches the
        // current channel, is not granted, and has a window that strictly contains the server
        // time; this happens once per matching info. The server time is scaled by 1000, so 1500
        // becomes 1,500,000 and falls inside a window of 1,000,000 to 2,000,000. With no current
        // Device it stays 0.
        if (AppUtils.checkAndMarkFirstRun()) {
            final List<PrivilegeObj> privilegeList = PrivilegeStore.getInstance().loadAll();
            if (privilegeList != null && !privilegeList.isEmpty()) {
                long serverTime = 0;
                if (Device.getCurrent() != null) {
                    serverTime = Device.getCurrent().getServer_time() * 1000L;
                }
                for (PrivilegeObj privilege : privilegeList) {
                    if (TextUtils.equals(privilege.key, "key_market_vip") && privilege.infos != null && !privilege.infos.isEmpty()) {
                        for (PrivilegeObj.Info info : privilege.infos) {
                            if (TextUtils.equals(info.channel, ChannelUtils.getChannel())
                                    && (serverTime > info.startTime && serverTime < info.endTime)
                                    && !info.granted) {
                                final Intent intent = new Intent(MainActivity.this, MarketActivityActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    static void logDebug(String message) {
        Log.d("Hawk", message);
    }

    /**
     * Pads the content view by the status bar height and lets the window lay out under the status
     * bar, so the content starts just below it.
     */
    private void setupWindowInsets() {
        final ViewGroup decor = (ViewGroup) findViewById(android.R.id.content);
        int statusBarHeightId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = this.getResources().getDimensionPixelSize(statusBarHeightId);
        decor.setPadding(0, statusBarHeight, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void findViews() {
        tabGroup = (RadioGroup) findViewById(R.id.rgroup_main_phone_tab);
        playHistoryStub = (ViewStub) findViewById(R.id.play_history);
    }

    /**
     * The fragments must exist before restoreSelectedTab, which hands them to switchFragment. The
     * history banner is offered only on Wi-Fi.
     */
    private void initFragments() {
        videoFragment = new VideoFragementV3();
        profileFragment = new ProfileFragment();
        restoreSelectedTab();
        if (AppUtils.isWifiConnected(activity))
            showPlayHistoryIfAny();
    }

    /**
     * The local selectedTab shadows the field, which switchFragment sets. A non-empty tabName
     * extra overrides the saved value, so a saved 1 with tabName "video" shows video. An unknown
     * name keeps the saved value, and a value other than 0 or 1 shows no fragment.
     */
    private void restoreSelectedTab() {
        int selectedTab = AppSettings.getInstance(activity).getSelectedTab(); //记住上次选择
        String selectTabName = getIntent().getStringExtra("tabName");
        if (!TextUtils.isEmpty(selectTabName)) {
            if (TAB_VIDEO.equals(selectTabName)) {
                selectedTab = 0;
            } else if (TAB_PROFILE.equals(selectTabName)) {
                selectedTab = 1;
            }
        }
        if (selectedTab == 1) {
            tabGroup.check(R.id.btn_phone_main_profile);
            switchFragment(profileFragment, videoFragment);
        } else if (selectedTab == 0) {
            tabGroup.check(R.id.btn_phone_main_video);
            switchFragment(videoFragment, profileFragment);
        }
    }

    private void bindTabListener() {
        tabGroup.setOnCheckedChangeListener(MainRadioCheckListener.create(this));
    }

    /**
     * Handles a newly checked tab id. The video tab calls onResume on its fragment before showing
     * it; the profile tab only switches.
     */
    void onTabChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btn_phone_main_video:
                videoFragment.onResume();
                switchFragment(videoFragment, profileFragment);
                break;
            case R.id.btn_phone_main_profile:
                switchFragment(profileFragment, videoFragment);
                break;
        }
    }

    /**
     * Builds one transaction. Each fragment in the varargs is added to the container if needed and
     * then hidden, with nulls skipped; then the target is added if needed and shown. The target
     * must be non-null.
     */
    private void switchFragment(UIBaseFragment fragment, UIBaseFragment... fragments) {
        try {
            System.gc();
        } catch (Exception e) {
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        for (UIBaseFragment frag : fragments) {
            if (frag != null) {
                if (!frag.isAdded()) {
                    trans.add(R.id.rlayout_main_phone_container, frag);
                }
                trans.hide(frag);
            }
        }
        if (!fragment.isAdded()) {
            trans.add(R.id.rlayout_main_phone_container, fragment);
        }
        trans.show(fragment);
        // onShow is called before the commit, while the transaction is still pending.
        fragment.onShow();
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved.
        trans.commitAllowingStateLoss();
        // Every switch posts a LabelCountUrl with ACTION_DELETE_CANCEL, -1 and ALL to EventBus.
        de.greenrobot.event.EventBus.getDefault().post(new LabelCountUrl("ACTION_DELETE_CANCEL", -1, "ALL"));

        // selectedTab follows identity: only the two held fragments change it and send their view
        // event.
        if (fragment == this.videoFragment) {
            selectedTab = 0;
            Analytics.trackEvent("video.home", "view");
        }
        if (fragment == this.profileFragment) {
            selectedTab = 1;
            Analytics.trackEvent("mine", "view");
        }
    }

    private void showPlayHistoryIfAny() {
        VideoModel video = AppSettings.getInstance(this).getLastPlayedVideo();
        if (video != null) {
            showPlayHistory(video);
        }
    }

    /**
     * Called at most once per activity, from initFragments, since a ViewStub can be inflated only
     * once. The video name is appended to the title's existing text, and any running countdown is
     * cancelled before a new five-second one starts.
     */
    private void showPlayHistory(VideoModel video) {
        playHistoryStub.inflate();
        RelativeLayout.LayoutParams vLp = (RelativeLayout.LayoutParams) playHistoryStub.getLayoutParams();
        vLp.topMargin = AppUtils.dpToPx(this, 90);
        playHistoryTitle = (TextView) findViewById(R.id.tv_play_history);
        playHistoryClose = (ImageView) findViewById(R.id.iv_play_history_close);
        playHistoryTitle.append(video.getName());
        playHistoryTitle.setOnClickListener(MainVideoClickListener.create(this, video));
        playHistoryClose.setOnClickListener(MainClickListener.create(this));
        cancelAutoHideTimer();
        startAutoHideTimer();
    }

    /**
     * The banner is hidden before playback starts, so it stays gone when the user comes back to
     * this screen.
     */
    void onPlayHistoryClick(VideoModel video, View v) {
        Analytics.trackEvent("video.home", "last.click");
        hidePlayHistory();
        PlayerLauncher.playVideo(activity, video);
    }

    void onPlayHistoryCloseClick(View v) {
        hidePlayHistory();
    }

    /**
     * Detaches whichever fragments exist in one transaction; in onDestroy this runs before the
     * timer and sound player are released.
     */
    private void detachFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (videoFragment != null) {
            transaction.detach(videoFragment);
        }
        if (profileFragment != null) {
            transaction.detach(profileFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only valid after showPlayHistory, because the views are null until the stub is inflated.
     * Both the close button and the countdown call it, and a second call only sets the same states
     * again.
     */
    private void hidePlayHistory() {
        playHistoryTitle.setClickable(false);
        playHistoryTitle.setLongClickable(false);
        playHistoryTitle.setVisibility(View.GONE);
        playHistoryClose.setClickable(false);
        playHistoryClose.setLongClickable(false);
        playHistoryClose.setVisibility(View.GONE);
        playHistoryStub.setVisibility(View.GONE);
    }

    private void handleIntentParam(Intent intent) {
        try {
            // A PARAM_DATA extra that is not a String throws ClassCastException, which the catch
            // below logs like any other error.
            String param = (String) intent.getSerializableExtra("PARAM_DATA");
            if (!TextUtils.isEmpty(param)) {
                AppUtils.openLink(activity, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Five seconds with one-second ticks. The ticks do nothing; only onFinish hides the banner.
     */
    private void startAutoHideTimer() {
        autoHideTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Log.e("TAG", "finish");
                hidePlayHistory();
            }
        };
        autoHideTimer.start();
    }

    private void cancelAutoHideTimer() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            // Nulling the field makes a later cancel, as in onDestroy, a no-op.
            autoHideTimer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent to the running instance handles only PARAM_DATA; push extras and tabName
        // are read only in onCreate.
        handleIntentParam(intent);
        super.onNewIntent(intent);
    }

    /**
     * Left empty without calling super, so the activity itself saves and restores no view or
     * fragment state.
     */
    protected void onRestoreInstanceState(Bundle outState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    protected void onResume() {
        try {
            System.gc();
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Saving here keeps the tab across normal stops as well as the back-press exit, which
        // saves it too.
        AppSettings.getInstance(activity).setSelectedTab(selectedTab); //记录当前选项
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Exits only when two presses come within 2000 ms. Presses at 10,000 and 11,500 ms exit.
        // Presses at 10,000 and 13,000 ms show the hint again, and the second press becomes the
        // new reference.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackPressTime) > 2000L) {
            lastBackPressTime = currentTime;
            AppUtils.showToast(activity, getString(R.string.exit_hint), Toast.LENGTH_SHORT);
        } else {
            uploadPendingRecords();
        }
    }

    @Override
    protected void onDestroy() {
        detachFragments();
        cancelAutoHideTimer();
        SoundPlayer.release();
        super.onDestroy();
    }

    /**
     * Finishes the activity first, then enqueues an upload for each non-empty kind of stored data.
     * isUploading records whether any upload was started; when none was, exitProcess runs at once.
     */
    private void uploadPendingRecords() {
        boolean isUploading = false;
        AppSettings.getInstance(activity).setExitFlag(12);
        AppSettings.getInstance(activity).setSelectedTab(selectedTab); //记录当前选项
        finish();

        final List<PlayReport> playRecords = AppSettings.getInstance(this).getPlayReports();
        // If checkReports rejects the stored play reports, they are cleared and the process exits
        // at once, skipping every other upload below.
        if (!PlayReport.checkReports(playRecords)) {
            AppSettings.getInstance(getApplication()).clearPlayReports();
            exitProcess();
            return;
        }

        // Reports that fail filter are left out; if all of them fail, an empty list is still sent.
        if (playRecords != null && playRecords.size() > 0) {
            List<PlayReport> playReportList = new ArrayList<>();
            for (PlayReport report : playRecords) {
                if (report.filter()) {
                    playReportList.add(report);
                }
            }

            isUploading = true;
            String reportsJson = JsonUtils.toJson2(playReportList);
            DeviceAPI api = RetrofitAdapter.getInstance().create(DeviceAPI.class);
            api.uploadPlayRecord(reportsJson).enqueue(new PlayRecordUploadListener(this));
        }

        final List<PlayReportAudio> audioReports = AppSettings.getInstance(this).getPlayReportAudios();
        // Audio reports follow the same filter rule, and AudioRecordUploadListener clears them on
        // success.
        if (audioReports != null && audioReports.size() > 0) {
            List<PlayReportAudio> playReportList = new ArrayList<>();
            for (PlayReportAudio report : audioReports) {
                if (report.filter()) {
                    playReportList.add(report);
                }
            }

            isUploading = true;
            String reportsJson = JsonUtils.toJson2(playReportList);
            DeviceAPI api = RetrofitAdapter.getInstance().create(DeviceAPI.class);
            api.uploadPlayRecordAudio(reportsJson).enqueue(new AudioRecordUploadListener(this));
        }

        final List<StayDuration> stats = AppSettings.getInstance(this).getStayDurations();
        if (stats != null && stats.size() > 0) {
            // Every stored duration is converted, so stayList has one entry per StayDuration;
            // StatUploadListener clears them on success.
            ArrayList<DistriutionEfficiency> stayList = new ArrayList<>();
            for (StayDuration stayDuration : stats) {
                DistriutionEfficiency statStr = stayDuration.getDistriutionEfficiency();
                stayList.add(statStr);
            }

            if (stayList.size() > 0) {
                VideoAPI api = RetrofitAdapter.getInstance().create(VideoAPI.class);
                String statJson = JsonUtils.toJson2(stayList);
                api.uploadStat(statJson).enqueue(new StatUploadListener(this));
            }
            isUploading = true;
        }

        final List<?> magnetStatObjList = AppSettings.getInstance(AppContext.getApplication()).getMagnetStats();
        if (magnetStatObjList != null && magnetStatObjList.size() > 0) {
            MagnetAPI api = RetrofitAdapter.getInstance().create(MagnetAPI.class);
            String statJson = JsonUtils.toJson2(magnetStatObjList);
            api.stat(statJson).enqueue(new BaseApiListener<Void>() {
                @Override
                protected void onApiSuccess(Void data) {
                    onMagnetLabelStatUploaded(data);
                    new Handler().postDelayed(MainActivity.this::exitProcess, 1000L);
                }

                protected void onMagnetLabelStatUploaded(Void data) {
                    //upload success, remove all
                    AppSettings.getInstance(AppContext.getApplication()).clearMagnetStats();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage failure) {
                    if (AppUtils.isWifiConnected(AppContext.getApplication()) || AppUtils.isMobileConnected(AppContext.getApplication())) {
                        //upload failed ,hack to remove all records
                        AppSettings.getInstance(AppContext.getApplication()).clearMagnetStats();
                    }
                    new Handler().postDelayed(MainActivity.this::exitProcess, 1000L);
                }
            });
            isUploading = true;
        }

        // StatsUploader always runs, whatever was already enqueued; when it sends, the exit follows it.
        if (StatsUploader.uploadStats()) {
            isUploading = true;
            new Handler().postDelayed(this::exitProcess, 1000L);
        }
        if (!isUploading) {
            exitProcess();
        }
    }

    /**
     * On Wi-Fi with downloads still queued, the process is left running with the activity already
     * finished, so the downloads continue. Otherwise the analytics agent is told before
     * System.exit ends the process.
     */
    void exitProcess() {
        if (AppUtils.isWifiConnected(AppContext.getApplication()) && !DownloadManager.getInstance().isQueueEmpty()) {
            Log.e("####", "有未完成的缓存任务,继续下载");
        } else {
            Log.e("####", "关闭App");
            MobclickAgent.onKillProcess(AppContext.getApplication());
            System.exit(0);
        }
    }

    @Override
    public String getPageName() {
        String pageName;
        // Reports the page for the checked tab; with no tab checked, the base class's name is
        // used.
        switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.btn_phone_main_video:
                pageName = "video";
                break;
            case R.id.btn_phone_main_profile:
                pageName = "mine";
                break;
            default:
                pageName = super.getPageName();
                break;
        }
        return pageName;
    }
}
