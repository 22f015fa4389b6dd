/*
 * Builds the landscape settings screen. onCreate inflates the layout, binds views and listeners,
 * fills them from AppSettings, may show a rating prompt, and starts an asynchronous promotion
 * request. Each toggle, time picker and rest picker writes its choice straight to AppSettings, and
 * the views only mirror what is stored. Most rows route their clicks and long clicks through this
 * class's onClick and onLongClick, which pick the action by comparing the view against the stored
 * fields. The promotion row stays hidden unless a matching remote config arrives.
 */
package com.lorvevia.m3456.ui.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevia.R;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.app.ui.phone.activity.PlayerSettingActivity;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.ConfigAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.base.ThrottledClickListener;
import com.lorvevia.m3456.config.AppConfig2;
import com.lorvevia.m3456.data.PromotionConfig;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.phone.WebActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.DeviceUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.StorageUtils;
import com.lorvevia.m3456.view.ChooseDialog;
import com.lorvevia.m3456.view.ListDialog;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class SettingLandscapeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private ImageView backButton;
    private RelativeLayout feedbackLayout;
    private RelativeLayout marketCommentLayout;
    private TextView playerSettingText;

    private RelativeLayout switchSdcardLayout;
    private ToggleButton switchSdcardToggle;

    private RelativeLayout splashSoundLayout;
    private ToggleButton splashSoundToggle;

    private RelativeLayout sleepControlLayout;
    private ToggleButton sleepControlToggle;

    /**
     * Container for the get-up, sleep and rest rows. It is visible only while sleep control is on,
     * both when settings load and when the toggle changes.
     */
    private LinearLayout workRestLayout;

    private RelativeLayout getUpTimeLayout;
    private TextView getUpTimeText;
    private RelativeLayout sleepTimeLayout;
    private TextView sleepTimeText;
    private RelativeLayout restControlLayout;
    private TextView restControlText;

    /**
     * Hidden at start and only shown by showPromotion once a remote config matches.
     */
    private RelativeLayout promotionLayout;
    private ImageView promotionLabelImage;
    private TextView promotionTitleText;
    private TextView versionText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_landscape);
        // initViews must run first, because loadSettings and the later steps use the view fields
        // it assigns and would otherwise hit null references.
        initViews();
        loadSettings();
        checkRatingPrompt();
        // The response arrives asynchronously, so the screen is usable before it, with the
        // promotion row still hidden.
        loadPromotion();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        feedbackLayout.setOnClickListener(this);
        feedbackLayout.setOnLongClickListener(this);

        marketCommentLayout = (RelativeLayout) findViewById(R.id.rl_market_comment);
        marketCommentLayout.setOnClickListener(this);
        marketCommentLayout.setOnLongClickListener(this);

        playerSettingText = (TextView) findViewById(R.id.tv_player_setting);
        playerSettingText.setOnClickListener(this);
        switchSdcardLayout = (RelativeLayout) findViewById(R.id.rl_switch_sdcard);
        // The SD card switch row is shown only when StorageUtils reports more than one storage
        // volume.
        switchSdcardLayout.setVisibility(StorageUtils.hasMultipleStorage() ? View.VISIBLE : View.GONE);
        switchSdcardToggle = (ToggleButton) findViewById(R.id.tb_switch_sdcard);

        splashSoundLayout = (RelativeLayout) findViewById(R.id.rl_splash_sound);
        splashSoundToggle = (ToggleButton) findViewById(R.id.tb_splash_sound);

        sleepControlLayout = (RelativeLayout) findViewById(R.id.rl_sleep_control);
        sleepControlToggle = (ToggleButton) findViewById(R.id.tb_sleep_control);

        workRestLayout = (LinearLayout) findViewById(R.id.ll_work_rest);
        getUpTimeLayout = (RelativeLayout) findViewById(R.id.rl_get_up_time);
        getUpTimeLayout.setOnClickListener(this);

        getUpTimeText = (TextView) findViewById(R.id.tv_get_up_time);

        sleepTimeLayout = (RelativeLayout) findViewById(R.id.rl_sleep_time);
        sleepTimeLayout.setOnClickListener(this);

        sleepTimeText = (TextView) findViewById(R.id.tv_sleep_time);
        restControlLayout = (RelativeLayout) findViewById(R.id.rl_rest_control);
        restControlLayout.setOnClickListener(this);
        restControlText = (TextView) findViewById(R.id.tv_rest_control);

        promotionLayout = (RelativeLayout) findViewById(R.id.rl_promotion);
        promotionLayout.setVisibility(View.GONE);
        // onClick has no branch for this view, so clicks here do nothing until showPromotion
        // replaces this listener with its own.
        promotionLayout.setOnClickListener(this);
        promotionLabelImage = (ImageView) findViewById(R.id.iv_promotion_label);
        promotionTitleText = (TextView) findViewById(R.id.tv_promotion_title);

        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setOnLongClickListener(this);

        switchSdcardToggle.setOnToggleChanged(SdcardSwitchToggleListener.create(this));
        splashSoundToggle.setOnToggleChanged(SplashSoundToggleListener.create(this));
        sleepControlToggle.setOnToggleChanged(SleepControlToggleListener.create(this));
    }

    /**
     * Persists the splash-sound flag. The method is package-private, so other classes in this
     * package can call it.
     */
    final void setSplashSoundEnabled(boolean on) {
        AppSettings.getInstance(activity).setSplashSoundEnabled(on);
    }

    /**
     * Persists the SD card switch flag. The method is package-private, so other classes in this
     * package can call it.
     */
    final void setSdcardSwitchEnabled(boolean on) {
        AppSettings.getInstance(activity).setSdcardSwitchEnabled(on);
    }

    /**
     * Stores the flag and shows or hides the work/rest rows to match, so the time pickers can be
     * reached only while sleep control is enabled.
     */
    void toggleSleepControl(boolean on) {
        if (on) {
            AppSettings.getInstance(activity).setSleepControlEnabled(true);
            workRestLayout.setVisibility(View.VISIBLE);
        } else {
            AppSettings.getInstance(activity).setSleepControlEnabled(false);
            workRestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies every stored preference into the toggles and text views. It writes nothing back to
     * AppSettings.
     */
    private void loadSettings() {
        sleepControlToggle.setToggle(AppSettings.getInstance(activity).isSleepControlEnabled(), false);
        switchSdcardToggle.setToggle(AppSettings.getInstance(activity).isSdcardSwitchEnabled(), false);
        splashSoundToggle.setToggle(AppSettings.getInstance(activity).isSplashSoundEnabled(), true);

        // Visibility follows the toggle state that was just loaded, which keeps it in line with
        // toggleSleepControl.
        if (sleepControlToggle.getToggleOn()){
            workRestLayout.setVisibility(View.VISIBLE);
        }else {
            workRestLayout.setVisibility(View.GONE);
        }

        long interval = AppSettings.getInstance(AppContext.getApplication()).getRestInterval();
        // Zero means no rest, and the text keeps its layout default. Otherwise milliseconds are
        // shown as whole minutes, e.g. 2700000 / 60000 = 45 → "45分钟"; integer division drops any
        // remainder.
        if (interval != 0) {
            restControlText.setText(interval / (1000 * 60) + "分钟");
        }
        long getUpTime = AppSettings.getInstance(activity).getGetUpTime();
        // The stored value is milliseconds after midnight, matching the picker values in onClick,
        // and is rendered by AppUtils.formatDuration.
        getUpTimeText.setText(AppUtils.formatDuration(getUpTime));
        long sleepTime = AppSettings.getInstance(activity).getSleepTime();
        sleepTimeText.setText(AppUtils.formatDuration(sleepTime));

        // The version label is a fixed string; it is not read from package info.
        versionText.setText("v1.1.22.release");
    }

    /**
     * The rating dialog shows when the stored prompt version differs from 10122. When the version
     * already matches, it shows again only if a stored prompt time exists that is not
     * AppConfig2.defaultId and lies more than 604800000 ms (seven days) from now in either
     * direction; Math.abs also covers a clock set backwards. status is read once before the dialog
     * can change it, so at most one branch fires per call.
     */
    private void checkRatingPrompt() {
        int status = AppSettings.getInstance(this).getRatingPromptVersion();
        if (10122 != status) {
            showRatingDialog();
        }
        Long lastTime = AppSettings.getInstance(this).getRatingPromptTime();
        long now = System.currentTimeMillis();
        if (status == 10122 && !lastTime.equals(AppConfig2.defaultId)
                && Math.abs(now - lastTime) > 604800000L) {
            showRatingDialog();
        }
    }

    /**
     * Marks the version as prompted before showing the dialog, so the first check in
     * checkRatingPrompt will not fire again. The method logs a page view and a SETTING event, and
     * it leaves the stored prompt time unchanged.
     */
    private void showRatingDialog() {
        AppSettings.getInstance(this).setRatingPromptVersion(10122);
        new ChooseDialog(activity).show();
        Analytics.trackPageView("rating.indicator");
        Analytics.trackEventWithValue("rating.indicator", "view", "SETTING", 1L);
    }


    @Override
    public void onClick(View view) {
        // Dispatch compares views by identity against the fields set in initViews.
        if (view == backButton) {
            onBackPressed();
        } else if (view == playerSettingText) {
            startActivity(new Intent(this, PlayerSettingActivity.class));
        } else if (view == feedbackLayout) {
            WebActivity.start(activity, AppConfig2.surveyUrl);
        } else if (view == marketCommentLayout) {
            try {
                Uri uri = Uri.parse("market://details?id=com.lorvevia.m3456");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Setting the version and resetting the prompt time to defaultId turns off both prompt
            // paths in checkRatingPrompt, because the time-based branch requires a time other than
            // defaultId.
            AppSettings.getInstance(this).setRatingPromptVersion(10122);
            AppSettings.getInstance(activity).setRatingPromptTime(AppConfig2.defaultId);
        } else if (view == getUpTimeLayout) {
            // Labels and values are parallel lists, and ListDialog returns the value at the chosen
            // position. Values are milliseconds after midnight: 06:00 → 6 × 3600000 = 21600000,
            // and each step adds 1800000 (30 minutes).
            List<String> labelList = new ArrayList<>();
            List<String> valueList = new ArrayList<>();
            labelList.add("06:00");
            labelList.add("06:30");
            labelList.add("07:00");
            labelList.add("07:30");
            labelList.add("08:00");
            labelList.add("08:30");
            labelList.add("09:00");
            valueList.add(String.valueOf(21600000L));
            valueList.add(String.valueOf(23400000L));
            valueList.add(String.valueOf(25200000L));
            valueList.add(String.valueOf(27000000L));
            valueList.add(String.valueOf(28800000L));
            valueList.add(String.valueOf(30600000L));
            valueList.add(String.valueOf(32400000L));

            ListDialog.ItemSelectListener listener = new ListDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(int position, String value) {
                    // The chosen string is parsed back to a long. The text view is then updated
                    // and the value persisted, so the screen and storage agree.
                    long getUpTime = Long.valueOf(value);
                    String desc = AppUtils.formatDuration(getUpTime);
                    AppUtils.showToast(activity, "起床时间已更新: " + desc, Toast.LENGTH_SHORT);
                    Analytics.trackEventWithValue("SETTING", "time.getup", desc, 1L);
                    getUpTimeText.setText(desc);
                    AppSettings.getInstance(activity).setGetUpTime(getUpTime);
                }
            };
            new ListDialog(activity, "选择起床时间", labelList, valueList, listener).show();
        } else if (view == sleepTimeLayout) {
            // These values use the same encoding as the get-up list, e.g. 20:00 → 20 × 3600000 =
            // 72000000. The last entry, 86399999, is one millisecond short of 24 × 3600000, so
            // "24:00" still falls within the same day.
            List<String> labelList = new ArrayList<>();
            List<String> valueList = new ArrayList<>();
            labelList.add("20:00");
            labelList.add("20:30");
            labelList.add("21:00");
            labelList.add("21:30");
            labelList.add("22:00");
            labelList.add("22:30");
            labelList.add("23:00");
            labelList.add("23:30");
            labelList.add("24:00");
            valueList.add(String.valueOf(72000000L));
            valueList.add(String.valueOf(73800000L));
            valueList.add(String.valueOf(75600000L));
            valueList.add(String.valueOf(77400000L));
            valueList.add(String.valueOf(79200000L));
            valueList.add(String.valueOf(81000000L));
            valueList.add(String.valueOf(82800000L));
            valueList.add(String.valueOf(84600000L));
            valueList.add(String.valueOf(86399999L));

            ListDialog.ItemSelectListener listener = new ListDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(int position, String value) {
                    long sleepTime = Long.valueOf(value);
                    String desc = AppUtils.formatDuration(sleepTime);
                    AppUtils.showToast(activity, "睡觉时间已更新: " + desc, Toast.LENGTH_SHORT);
                    Analytics.trackEventWithValue("SETTING", "time.sleep", desc, 1L);
                    sleepTimeText.setText(desc);
                    AppSettings.getInstance(activity).setSleepTime(sleepTime);
                }
            };
            new ListDialog(activity, "选择睡觉时间", labelList, valueList, listener).show();
        } else if (view == restControlLayout) {
            // 0 stands for no rest. The other values are minutes × 60000, computed in int
            // arithmetic; the largest, 3600000, fits easily.
            List<String> labelList = new ArrayList<>();
            List<String> valueList = new ArrayList<>();
            labelList.add("不休息");
            labelList.add("15分钟");
            labelList.add("30分钟");
            labelList.add("45分钟");
            labelList.add("60分钟");
            valueList.add(String.valueOf(0));
            valueList.add(String.valueOf(15 * 60 * 1000));
            valueList.add(String.valueOf(30 * 60 * 1000));
            valueList.add(String.valueOf(45 * 60 * 1000));
            valueList.add(String.valueOf(60 * 60 * 1000));

            ListDialog.ItemSelectListener listener = new ListDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(int position, String value) {
                    long restPeriod = Long.valueOf(value);
                    // A positive period is shown in minutes, e.g. 900000 → "15分钟". Zero clears the
                    // text, which matches loadSettings leaving it unset for a zero interval.
                    if (restPeriod > 0) {
                        restControlText.setText(restPeriod / (1000 * 60) + "分钟");
                    } else {
                        restControlText.setText("");
                    }
                    // Analytics records the label at the chosen position rather than the raw
                    // value, so the two lists must stay in the same order.
                    Analytics.trackEventWithValue("SETTING", "time.rest", labelList.get(position), 1L);
                    AppSettings.getInstance(activity).setRestInterval(restPeriod);
                }
            };
            new ListDialog(activity, "选择休息频率", labelList, valueList, listener).show();
        }
    }

    /**
     * Returns true for each of the three views it is registered on, which consumes the long press
     * so that no regular click follows.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view == feedbackLayout) {
            // The toast reports that the local API cache was cleared.
            AppUtils.initHttpCache();
            Toast.makeText(activity, "已清除本地API缓存", Toast.LENGTH_SHORT).show();
        } else if (view == versionText) {
            // Shows the device id in a dialog and copies the same id to the clipboard. It uses the
            // plain-text ClipboardManager.setText form.
            new AlertDialog.Builder(this).setMessage(DeviceUtils.getDeviceId(AppContext.getApplication())).show();
            ClipboardManager clip = (ClipboardManager)activity.getSystemService(activity.CLIPBOARD_SERVICE);
            clip.setText(DeviceUtils.getDeviceId(AppContext.getApplication()));
            Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } else if (view == marketCommentLayout) {
            // Shows the app signature SHA-1 supplied by AppUtils.
            new AlertDialog.Builder(this).setMessage(AppUtils.getSignatureSha1()).show();
        }
        return true;
    }

    private void loadPromotion() {
        // Requests the promotion configs through the Retrofit ConfigAPI. The callbacks below
        // update the promotion views.
        RetrofitAdapter.getInstance().create(ConfigAPI.class).promotionAppConfigs()
                .enqueue(new BaseApiListener<PromotionConfig[]>() {
                    @Override
                    protected void onApiSuccess(PromotionConfig[] data) {
                        PromotionConfig[] configs = (PromotionConfig[])data;
                        handlePromotionConfigs(configs);
                    }

                    protected void handlePromotionConfigs(PromotionConfig[] configs) {
                        // A null or empty array keeps the row hidden.
                        if (configs == null || configs.length == 0) {
                            promotionLayout.setVisibility(View.GONE);
                            return;
                        }
                        // The first config that has isShow true and either no channel (so it
                        // applies to every channel) or a channel equal to the current one is
                        // displayed, and any later entries are ignored. If nothing matches, the
                        // row stays hidden.
                        for (PromotionConfig config : configs) {
                            if (! config.isShow()) continue;

                            if (TextUtils.isEmpty(config.getChannel()) ||
                                    TextUtils.equals(ChannelUtils.getChannel(), config.getChannel())) {
                                showPromotion(config);
                                return;
                            }
                        }
                    }

                    // On failure the row stays hidden and the request is not retried.
                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                    }
                });
    }

    /**
     * Fills in the image (with a placeholder) and the title, then replaces the activity's click
     * listener with a ThrottledClickListener built with 1000L, whose onThrottledClick opens the
     * config URL through AppUtils.openLink.
     */
    private void showPromotion(final PromotionConfig config) {
        promotionLayout.setVisibility(View.VISIBLE);
        ImageLoader.loadWithPlaceholder(config.getImage_url(), promotionLabelImage, false);
        promotionTitleText.setText(config.getTitle());
        promotionLayout.setOnClickListener(new ThrottledClickListener(1000L) {
            @Override
            public void onThrottledClick(View v) {
                AppUtils.openLink(activity, config.getUrl());
            }
        });
    }
}
