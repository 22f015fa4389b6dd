/*
 * Builds and drives the app's settings screen, which reads stored preferences into its controls
 * and writes each change straight back through the shared AppSettings singleton. onCreate runs a
 * fixed sequence: bind the views, load the stored values, attach listeners, decide whether to show
 * the rating dialog, then fetch promotion banners from the config API. Several rows open pickers
 * backed by parallel label and value lists, and each selection updates the label, the analytics
 * and the stored setting. Third-party login arrives as event callbacks: a WeChat code goes through
 * a token request, a user-info fetch and a server login, while QQ user data goes straight to the
 * server login. Login and logout both end by refreshing accountView and toggling the logout row.
 */
package com.lorvevia.app.ui.phone.activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.UserAPI;
import com.lorvevia.m3456.base.ThrottledClickListener;
import com.lorvevia.m3456.config.AppConfig2;
import com.lorvevia.m3456.data.PromotionConfig;
import com.lorvevia.m3456.data.QQUser;
import com.lorvevia.m3456.data.Share;
import com.lorvevia.m3456.data.User;
import com.lorvevia.m3456.data.WXRespData;
import com.lorvevia.m3456.data.WXUserInfo;
import com.lorvevia.m3456.holder.TitleHolder;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.phone.WebActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.DeviceUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.util.LogRecorder;
import com.lorvevia.m3456.util.PrivilegeStore;
import com.lorvevia.m3456.util.StorageUtils;
import com.lorvevia.m3456.share.QqShare;
import com.lorvevia.m3456.view.AccountView;
import com.lorvevia.m3456.view.ChooseDialog;
import com.lorvevia.m3456.view.ListDialog;
import com.lorvevia.m3456.view.LoginDialog;
import com.lorvevia.m3456.view.MessageDialog;
import com.lorvevia.m3456.view.ShareBottomPop;
import com.zcw.togglebutton.ToggleButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that shows and edits the user's preferences, runs the rating prompt, shows the promotion
 * banner and completes WeChat and QQ sign-in.
 */
public class SettingActivity extends BaseActivity {

    private TextView versionText;
    private View commentView;
    private View feedbackFrame;
    private View aboutView;
    private View cooperationView;
    private View sleepView;
    private View getUpView;
    private TextView getUpTimeText;
    private TextView sleepTimeText;
    private TextView patchVersionText;
    private View timeContainer;
    private ToggleButton sleepToggle;
    private ToggleButton sdcardToggle;
    private ToggleButton soundToggle;
    private View shareView;
    private AccountView accountView;
    private View reportView;
    private View restView;
    private TextView restText;
    /**
     * Page name passed to every Analytics call here and to the share popup as its source tag.
     */
    private String pageTag = "setting";
    private View logoutView;
    private RelativeLayout vipView;
    private LinearLayout promotionLayout;
    private ImageView promotionImage;
    private TextView promotionTitle;

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK on
     * Android, so the flag is added only in that case. A null context is ignored.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: loadValues and setListeners dereference the fields that initViews
        // assigns, so initViews has to run first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setBackButton(true);
        setTitleRes(R.string.setting);
        initViews();
        loadValues();
        setListeners();
        checkRatingPrompt();
        loadPromotion();
        Analytics.trackPageView(pageTag);
        Analytics.trackEvent(pageTag, "view");
        // Runs after every other setup step, so the account row stays hidden whatever the layout
        // or listeners set for it earlier.
        accountView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

        // The sound setting is hidden for the "dudu_house" flavor
        RelativeLayout rl_sound_setting = findViewById(R.id.rl_sound_setting);
        rl_sound_setting.setVisibility(TextUtils.equals("dudu_landscape", "dudu_house") ? View.GONE : View.VISIBLE);
        sleepToggle = (ToggleButton) findViewById(R.id.sleep_toggle);
        sdcardToggle = (ToggleButton) findViewById(R.id.setting_sdcard_enable);
        soundToggle = (ToggleButton) findViewById(R.id.setting_sound_enable);
        shareView = findViewById(R.id.setting_share);
        View sdcardView = findViewById(R.id.sdcard_view);
        // The SD card toggle row is shown only when StorageUtils reports more than one storage
        // volume.
        if (StorageUtils.hasMultipleStorage()) {
            sdcardView.setVisibility(View.VISIBLE);
        } else {
            sdcardView.setVisibility(View.GONE);
        }
        commentView = findViewById(R.id.phone_go_comment);
        feedbackFrame = findViewById(R.id.feedback_frame);
        versionText = (TextView) findViewById(R.id.tv_setting_version);
        aboutView = findViewById(R.id.phone_setting_about);
        cooperationView = findViewById(R.id.phone_setting_cooperation);
        getUpView = findViewById(R.id.get_up_setting);
        getUpTimeText = (TextView) findViewById(R.id.get_up_time_value);
        sleepView = findViewById(R.id.sleep_setting);
        sleepTimeText = (TextView) findViewById(R.id.sleep_time_value);
        timeContainer = findViewById(R.id.time_contaienr);
        patchVersionText = (TextView) findViewById(R.id.tv_setting_patch_version);
        reportView = findViewById(R.id.report);
        accountView = (AccountView) findViewById(R.id.account_view);
        logoutView = findViewById(R.id.logout);
        restView = findViewById(R.id.setting_rest);
        restText = (TextView) findViewById(R.id.rest_text);
        vipView = findViewById(R.id.rl_vip);
        vipView.setVisibility(View.GONE);
        promotionLayout = findViewById(R.id.ll_promotion);
        promotionLayout.setVisibility(View.GONE);
        promotionImage = findViewById(R.id.iv_promotion_label);
        promotionTitle = findViewById(R.id.tv_promotion_title);
        // The logout row starts visible only when a user is signed in. The login and logout
        // callbacks below switch it later.
        if (User.getCurrent() != null) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
    }

    private void loadValues() {
        // The toggles start from the persisted flags. The sleep time container follows the sleep
        // flag, the same rule the sleep click listener applies.
        sleepToggle.setToggle(AppSettings.getInstance(activity).isSleepEnabled(), false);
        sdcardToggle.setToggle(AppSettings.getInstance(activity).isSdcardEnabled(), false);
        soundToggle.setToggle(AppSettings.getInstance(activity).isSoundEnabled(), true);
        if (sleepToggle.getToggleOn()) {
            timeContainer.setVisibility(View.VISIBLE);
        } else {
            timeContainer.setVisibility(View.GONE);
        }
        versionText.setText("v1.1.22.release");
        String patchVersion = AppSettings.getInstance(AppContext.getApplication()).getPatchVersion();
        if (!TextUtils.isEmpty(patchVersion)) {
            patchVersionText.setText("patch." + patchVersion);
        }

        // The rest interval is stored in milliseconds and shown in whole minutes, for example
        // 900000 / 60000 = 15. A stored 0 means no rest and leaves the label as the layout set it.
        long rest = AppSettings.getInstance(AppContext.getApplication()).getRestInterval();
        if (rest != 0L) {
            restText.setText(rest / (60 * 1000) + "分钟");
        }
    }

    /**
     * Decides whether to open the rating dialog. Both branches test the ratingState value read on
     * entry, so a single call opens the dialog at most once.
     */
    private void checkRatingPrompt() {
        int ratingState = AppSettings.getInstance(this).getRatingState();
        // 10122 is the state that showRatingDialog and the store-link click both write. Any other
        // value, including a fresh install's, opens the dialog right away.
        if (10122 != ratingState) {
            showRatingDialog();
        }
        // The weekly window is 7 * 24 * 60 * 60 * 1000 = 604800000 ms, which still fits in an int.
        // A timestamp equal to AppConfig2.defaultId, which the store-link click writes, turns the
        // repeat prompt off.
        Long ratingTime = AppSettings.getInstance(this).getRatingTimestamp();
        long currentTimeMillis = System.currentTimeMillis();
        // Ask again once a week after the user has already been asked
        if (ratingState == 10122 && !ratingTime.equals(AppConfig2.defaultId) && Math.abs(currentTimeMillis - ratingTime) > (7 * 24 * 60 * 60 * 1000)) {
            showRatingDialog();
        }
    }

    /**
     * Writes the state before showing the dialog, so the first branch of checkRatingPrompt does
     * not fire again on the next visit.
     */
    private void showRatingDialog() {
        AppSettings.getInstance(this).setRatingState(10122);
        new ChooseDialog(activity).show();
        Analytics.trackPageView("rating.indicator");
        Analytics.trackEventWithValue("rating.indicator", "view", pageTag, 1);
    }

    private void setListeners() {
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(activity, "http://www.kids-app.example/home/about-app");
            }
        });
        cooperationView.setOnClickListener(this::openCooperation);
        // The sleep toggle handles its own click instead of using setOnToggleChanged. It flips the
        // switch, persists the flag and shows or hides the time pickers in one step.
        sleepToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (sleepToggle.getToggleOn()) {
                    sleepToggle.toggleOff();
                    AppSettings.getInstance(activity).setSleepEnabled(false);
                    timeContainer.setVisibility(View.GONE);
                } else {
                    sleepToggle.toggleOn();
                    AppSettings.getInstance(activity).setSleepEnabled(true);
                    timeContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        // The SD card and sound toggles only persist their new value through the method references
        // below.
        sdcardToggle.setOnToggleChanged(this::saveSdcardEnabled);
        soundToggle.setOnToggleChanged(this::saveSoundEnabled);
        feedbackFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(activity, AppConfig2.surveyUrl);
            }
        });
        // Returning true consumes the long press, so the survey page from the normal click does
        // not open as well.
        feedbackFrame.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                AppUtils.initHttpCache();
                Toast.makeText(activity, "已清除本地API缓存", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        commentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The market: URI has no handler on devices without an app store. Starting it
                // throws in that case, and the exception is only printed, so the click still goes
                // on to record the rating state.
                try {
                    Uri uri = Uri.parse("market://details?id=com.lorvevia.m3456");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both values are written even if the store could not open. Setting the timestamp
                // to defaultId stops the weekly re-prompt in checkRatingPrompt.
                AppSettings.getInstance(SettingActivity.this).setRatingState(10122);
                AppSettings.getInstance(activity).setRatingTimestamp(AppConfig2.defaultId);
            }
        });

        getUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // labels and values are parallel lists, and ListDialog hands back the value at the
                // chosen position. Both have to keep the same length and order.
                List<String> labels = new ArrayList<String>();
                List<String> values = new ArrayList<String>();
                labels.add("06:00");
                labels.add("06:30");
                labels.add("07:00");
                labels.add("07:30");
                labels.add("08:00");
                labels.add("08:30");
                labels.add("09:00");
                // Each value is milliseconds since midnight, for example 06:30 gives 6*3600000 +
                // 30*60000 = 23400000. These products stay within int range.
                values.add(String.valueOf(6 * 60 * 60 * 1000));
                values.add(String.valueOf(6 * 60 * 60 * 1000 + 30 * 60 * 1000));
                values.add(String.valueOf(7 * 60 * 60 * 1000));
                values.add(String.valueOf(7 * 60 * 60 * 1000 + 30 * 60 * 1000));
                values.add(String.valueOf(8 * 60 * 60 * 1000));
                values.add(String.valueOf(8 * 60 * 60 * 1000 + 30 * 60 * 1000));
                values.add(String.valueOf(9 * 60 * 60 * 1000));
                ListDialog.ItemSelectListener listener = new ListDialog.ItemSelectListener() {

                    @Override
                    public void onItemSelected(int position, String value) {
                        // The value comes back as the string stored above. It is parsed to a long,
                        // formatted for the label and toast, and saved as the wake-up time.
                        long value2 = Long.valueOf(value);
                        String time = AppUtils.formatDuration(value2);
                        AppUtils.showToast(activity, "起床时间已更新: " + time, Toast.LENGTH_SHORT);
                        Analytics.trackEventWithValue(pageTag, "time.getup", time, 1);
                        getUpTimeText.setText(time);
                        AppSettings.getInstance(activity).setWakeUpTime(value2);
                    }
                };
                ListDialog dialog = new ListDialog(activity, "选择起床时间", labels, values, listener);
                dialog.show();
            }
        });
        sleepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> labels = new ArrayList<String>();
                List<String> values = new ArrayList<String>();
                labels.add("20:00");
                labels.add("20:30");
                labels.add("21:00");
                labels.add("21:30");
                labels.add("22:00");
                labels.add("22:30");
                labels.add("23:00");
                labels.add("23:30");
                labels.add("24:00");
                values.add(String.valueOf(20 * 60 * 60 * 1000));
                values.add(String.valueOf(20 * 60 * 60 * 1000 + 30 * 60 * 1000));
                values.add(String.valueOf(21 * 60 * 60 * 1000));
                values.add(String.valueOf(21 * 60 * 60 * 1000 + 30 * 60 * 1000));
                values.add(String.valueOf(22 * 60 * 60 * 1000));
                values.add(String.valueOf(22 * 60 * 60 * 1000 + 30 * 60 * 1000));
                values.add(String.valueOf(23 * 60 * 60 * 1000));
                values.add(String.valueOf(23 * 60 * 60 * 1000 + 30 * 60 * 1000));
                // The 24:00 entry is stored as 86400000 - 1 = 86399999 ms, one millisecond before
                // midnight, so the value stays inside the same day.
                values.add(String.valueOf(24 * 60 * 60 * 1000 - 1));
                ListDialog.ItemSelectListener listener = new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, String value) {
                        long value2 = Long.valueOf(value);
                        String time = AppUtils.formatDuration(value2);
                        AppUtils.showToast(activity, "睡觉时间已更新: " + time, Toast.LENGTH_SHORT);
                        Analytics.trackEventWithValue(pageTag, "time.sleep", time, 1);
                        sleepTimeText.setText(time);
                        AppSettings.getInstance(activity).setSleepTime(value2);
                    }
                };
                ListDialog dialog = new ListDialog(activity, "选择睡觉时间", labels, values, listener);
                dialog.show();
            }

        });

        // The labels of both time rows are filled from the stored values once, when the listeners
        // are set. After that only a picker selection updates them.
        long value = AppSettings.getInstance(activity).getSleepTime();
        String time = AppUtils.formatDuration(value);
        sleepTimeText.setText(time);

        long value2 = AppSettings.getInstance(activity).getWakeUpTime();
        String time2 = AppUtils.formatDuration(value2);
        getUpTimeText.setText(time2);

        // Long presses on the about, version and rate rows open diagnostic actions. Each handler
        // returns true, so the normal click does not also fire.
        aboutView.setOnLongClickListener(SettingActivity::toggleDebugLog);
        versionText.setOnLongClickListener(this::copyAppInfo);
        commentView.setOnLongClickListener(this::showSignature);
        findViewById(R.id.topbar_title);
        View playerSettingView = findViewById(R.id.player_setting);
        if (playerSettingView != null) {
            playerSettingView.setOnClickListener(this::openPlayerSettings);
        }
        shareView.setOnClickListener(this::shareApp);
        reportView.setOnClickListener(this::bindWechat);
        accountView.setOnClickListener(this::promptLogin);
        logoutView.setOnClickListener(this::confirmLogout);
        restView.setOnClickListener(this::chooseRestInterval);
        vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VipApplyActivity opens only when the key_market_vip privilege reports expired
                // and the VIP flag is enabled. In every other case the click opens
                // VipDetailActivity.
                boolean vip = PrivilegeStore.getInstance().isExpired("key_market_vip")
                        && AppSettings.getInstance(AppContext.getApplication()).isVipEnabled();
                if (vip) {
                    startActivity(new Intent(SettingActivity.this, VipApplyActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, VipDetailActivity.class));
                }
            }
        });
    }

    final void openCooperation(View view) {
        WebActivity.start(activity, "http://www.kids-app.example/home/cooperate");
    }

    void saveSdcardEnabled(boolean enabled) {
        AppSettings.getInstance(activity).setSdcardEnabled(enabled);
    }


    void saveSoundEnabled(boolean enabled) {
        AppSettings.getInstance(activity).setSoundEnabled(enabled);
    }

    // Starts or stops recording the log
    static boolean toggleDebugLog(View v) {
        try {
            if (!LogRecorder.isRecording()) {
                LogRecorder.startRecording();
            } else {
                LogRecorder.stopRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns true to consume the long press, even when starting or stopping the
        // recorder threw.
        return true;
    }

    /**
     * Shows the device ID in a plain dialog and copies the same ID to the clipboard. It returns
     * true so the long press is consumed.
     */
    final boolean copyAppInfo(View view) {
        new AlertDialog.Builder(SettingActivity.this)
                .setMessage(DeviceUtils.getDeviceId(AppContext.getApplication())).show();
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(DeviceUtils.getDeviceId(AppContext.getApplication()));
        Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Shows the value from AppUtils.getSignatureSha1 in a dialog on a long press of the rate row.
     */
    final boolean showSignature(View view) {
        new AlertDialog.Builder(SettingActivity.this)
                .setMessage(AppUtils.getSignatureSha1()).show();
        return true;
    }

    final void openPlayerSettings(View view) {
        startActivity(new Intent(SettingActivity.this, PlayerSettingActivity.class));
    }

    final void shareApp(View view) {
        // The tapped view is passed to AppUtils.disableViewShort before the popup is built.
        AppUtils.disableViewShort(view);
        // The channels are added in this order and handed to ShareBottomPop, which shows them as
        // options.
        List<ShareBottomPop.ShareChannel> list = new ArrayList<>();
        list.add(ShareBottomPop.ShareChannel.WECHAT);
        list.add(ShareBottomPop.ShareChannel.MOMNET);
        list.add(ShareBottomPop.ShareChannel.QQ);
        list.add(ShareBottomPop.ShareChannel.WEIBO);
        list.add(ShareBottomPop.ShareChannel.LINK);
        Share share = new Share();
        share.setTitle("千万家长都在用的儿歌APP，你也来试试吧");
        share.setContent("海量儿歌故事，早教育儿必备");
        share.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorvevia.m3456");
        // The launcher icon is decoded again on every share tap and attached to the Share object
        // as its bitmap.
        share.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher));
        ShareBottomPop layout = new ShareBottomPop(SettingActivity.this, share, list, pageTag);
        layout.showAtLocation(getContentRoot(), Gravity.BOTTOM, 0, 0);
    }

    final void bindWechat(View view) {
        Routers.open(this, "duduerge://wechat/bind");
    }

    /**
     * Does nothing when a user is already signed in. Otherwise it passes the row to
     * disableViewLong and opens the login dialog.
     */
    final void promptLogin(View view) {
        if (User.getCurrent() == null) {
            AppUtils.disableViewLong(view);
            new LoginDialog(this).show();
        }
    }

    /**
     * Asks for confirmation, then calls the logout API. Success and failure both clear the local
     * session, so the user ends up signed out on this device even when the server call fails.
     */
    void confirmLogout(View view) {
        new MessageDialog.Builder()
                .setMessage("确认退出当前账号吗？")
                .setTitle("提示")
                .setLayoutId(R.layout.dialog_content)
                .setOkMessage("确定")
                .setCancelMessage("取消")
                .setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
                        userAPI.logout().enqueue(new BaseApiListener<Void>() {
                            @Override
                            protected void onApiSuccess(Void data) {
                                handleLogoutSuccess(data);
                            }

                            // Clears the current user, then refreshes the account row and hides
                            // the logout row, guarded by the accountView null check.
                            protected void handleLogoutSuccess(Void data) {
                                User.logout();
                                if (accountView != null) {
                                    accountView.refresh();
                                    logoutView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage error) {
                                User.logout();
                                if (accountView != null) {
                                    accountView.refresh();
                                    logoutView.setVisibility(View.GONE);
                                }
                            }

                        });
                    }
                })
                .setCancelListener(null)
                .create(activity).show();
    }

    /**
     * Stores the chosen rest interval in milliseconds. The first option, 0, means no rest.
     */
    void chooseRestInterval(View view) {
        List<String> labels = new ArrayList<String>();
        final List<String> values = new ArrayList<String>();
        labels.add("不休息");
        labels.add("15分钟");
        labels.add("30分钟");
        labels.add("45分钟");
        labels.add("60分钟");
        // Values run 0, 900000, 1800000, 2700000 and 3600000 ms, in line with the five labels by
        // position.
        values.add(String.valueOf(0L));
        values.add(String.valueOf(1 * 15 * 60 * 1000L));
        values.add(String.valueOf(1 * 30 * 60 * 1000L));
        values.add(String.valueOf(1 * 45 * 60 * 1000L));
        values.add(String.valueOf(1 * 60 * 60 * 1000L));
        ListDialog.ItemSelectListener listener = new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                long value2 = Long.valueOf(value);
                AppUtils.formatDuration(value2);
                // A positive interval is shown in minutes, for example 2700000 / 60000 = 45. Zero
                // clears the label, in line with loadValues, which leaves it untouched for 0.
                if (value2 > 0) {
                    restText.setText(value2 / (60 * 1000) + "分钟");
                } else {
                    restText.setText("");
                }
                // Analytics records the chosen label, not the millisecond value, and the setting
                // is saved after the event is logged.
                Analytics.trackEventWithValue(pageTag, "time.rest", labels.get(position), 1);
                AppSettings.getInstance(activity).setRestInterval(value2);
            }
        };
        ListDialog dialog = new ListDialog(activity, "选择休息频率", labels, values, listener);
        dialog.show();
    }

    /**
     * Fetches promotion configs asynchronously. The banner was hidden in initViews and stays
     * hidden unless a matching config arrives.
     */
    private void loadPromotion() {
        ConfigAPI api = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        api.promotionAppConfigs().enqueue(new BaseApiListener<PromotionConfig[]>() {

            @Override
            protected void onApiSuccess(PromotionConfig[] data) {
                handlePromotionConfigs(data);
            }

            protected void handlePromotionConfigs(PromotionConfig[] data) {
                // A null or empty array hides the banner explicitly.
                if (data == null || data.length == 0) {
                    promotionLayout.setVisibility(View.GONE);
                    return;
                }
                // The first config that is marked shown and either has no channel or names the
                // app's current channel wins. Later configs are ignored, and if none match the
                // banner stays hidden.
                for (PromotionConfig config : data) {
                    if (config.isShow() && (TextUtils.isEmpty(config.getChannel()) || TextUtils.equals(ChannelUtils.getChannel(), config.getChannel()))) {
                        showPromotion(config);
                        return;
                    }
                }
            }

            // Failures are ignored, so the banner simply stays hidden.
            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }

        });
    }

    /**
     * Makes the banner visible, loads its image and title, and links a click to the config's URL.
     */
    private void showPromotion(PromotionConfig config) {
        promotionLayout.setVisibility(View.VISIBLE);
        ImageLoader.loadWithPlaceholder(config.getImage_url(), promotionImage, false);
        promotionTitle.setText(config.getTitle());
        // The listener is built with 1000 and opens the config's URL through AppUtils.openLink
        // when its onThrottledClick runs.
        promotionLayout.setOnClickListener(new ThrottledClickListener(1000) {
            @Override
            public void onThrottledClick(View v) {
                AppUtils.openLink(activity, config.getUrl());
            }
        });
    }

    /**
     * Calls the WeChat user-info endpoint directly through a new OkHttpClient, using the access
     * token and openid from the token response.
     */
    private void fetchWechatUserInfo(WXRespData data) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.weixin.qq.com/sns/userinfo?access_token=" + data.getAccess_token() + "&openid=" + data.getOpenid())
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this callback on a background thread. The body is read before the
                // status check, and a failed status, unparsable JSON or an empty unionid ends the
                // flow without any message.
                String json = response.body().string();
                WXUserInfo wxUserInfo = JsonUtils.fromJson2(json, WXUserInfo.class);
                if (!response.isSuccessful() || wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getUnionid())) {
                    return;
                }
                // Only the unionid-bearing result continues, to the server-side WeChat login.
                loginWithWechat(wxUserInfo);
            }
        });
    }

    /**
     * Trades the authorization code from the WeChat event for an access token through the app's
     * own UserAPI.
     */
    private void requestWechatToken(String code) {
        UserAPI api = RetrofitAdapter.getInstance().create(UserAPI.class);
        api.getWechatAccessToken("YOUR_WECHAT_APP_ID", code).enqueue(new BaseApiListener<WXRespData>() {

            @Override
            protected void onApiSuccess(WXRespData data) {
                handleWechatToken(data);
            }

            protected void handleWechatToken(WXRespData data) {
                // A null body or a nonzero errcode stops the flow without any toast.
                if (data == null || data.getErrcode() != 0) {
                    return;
                }
                fetchWechatUserInfo(data);
            }

            // Only a failed API call shows a toast. A successful call with an error code stops
            // silently in handleWechatToken.
            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast("登录失败:" + error.getMessage());
            }

        });
    }


    /**
     * Sends the WeChat profile to the server as login type 3, keyed by unionid, with the whole
     * profile serialized to JSON.
     */
    private void loginWithWechat(WXUserInfo data) {
        UserAPI service = RetrofitAdapter.getInstance().create(UserAPI.class);
        service.loginThirdParty(3, data.getUnionid(), JsonUtils.toJson2(data)).enqueue(new BaseApiListener<User>() {

            @Override
            protected void onApiSuccess(User data) {
                handleLoginSuccess(data);
            }

            // On success it records the login type, makes the returned user current and then
            // refreshes the account row and shows the logout row.
            protected void handleLoginSuccess(User data) {
                showToast("登录成功!");
                AppSettings.getInstance(AppContext.getApplication()).setLoginType("微信");
                User.setCurrent(data);
                if (accountView != null) {
                    accountView.refresh();
                    logoutView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast("登录失败:" + error.getMessage());
            }

        });
    }

    /**
     * Same flow as loginWithWechat, but uses login type 4 and keys the login on the QQ openId.
     */
    private void loginWithQQ(QQUser data) {
        UserAPI service = RetrofitAdapter.getInstance().create(UserAPI.class);
        service.loginThirdParty(4, data.getOpenId(), JsonUtils.toJson2(data)).enqueue(new BaseApiListener<User>() {

            @Override
            protected void onApiSuccess(User data) {
                handleLoginSuccess(data);
            }

            protected void handleLoginSuccess(User data) {
                showToast("登录成功!");
                AppSettings.getInstance(AppContext.getApplication()).setLoginType("QQ");
                User.setCurrent(data);
                if (accountView != null) {
                    accountView.refresh();
                    logoutView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast("登录失败:" + error.getMessage());
            }
        });
    }

    /**
     * The WeChat authorization code arrives in the event's title field and starts the token
     * request.
     */
    public void onEventMainThread(TitleHolder data) {
        requestWechatToken(data.getTitle());
    }

    /**
     * The account row and logout row are updated before the server login starts, whatever the
     * outcome of that login.
     */
    public void onEventMainThread(QQUser data) {
        accountView.refresh();
        logoutView.setVisibility(View.VISIBLE);
        // The server login runs only when the QQ data carries a non-empty nickname.
        if (!TextUtils.isEmpty(data.getNickname())) {
            loginWithQQ(data);
        }
    }

    /**
     * Forwards every activity result to the QqShare singleton.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        QqShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
