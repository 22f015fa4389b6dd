/*
 * Edits three player preferences in AppSettings through toggle buttons: Wi-Fi-only playback,
 * caching, and player type. The toggles are filled from stored values before any listeners are
 * attached, and each listener writes the new value. Turning on mobile-data playback requires
 * confirming a dialog first. A long press on the player row flips the value stored under
 * ABTestManager.multiplyTest between "A" and "B" and shows a toast.
 */
package com.lorvevia.app.ui.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.library.player.PlayerSelector;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.view.MessageDialog;
import com.zcw.togglebutton.ToggleButton;

public class PlayerSettingActivity extends BaseActivity {
    /**
     * These fields are assigned by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.cache_switch)
    public ToggleButton mCacheControllerToggleButton;
    @BindView(R.id.wifi_switch)
    public ToggleButton mWifiControllerToggleButton;
    @BindView(R.id.player_select_toggle)
    public ToggleButton mPlayerSelectToggleButton;
    @BindView(R.id.player_select_view)
    public View mPlayerSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_setting);
        ButterKnife.bind(this);

        initToggles();
        bindListeners();

        setBackButton(true);
        setTitleRes(R.string.player_setting);
    }

    private void initToggles() {
        // The Wi-Fi toggle is inverted: it shows on when mobile playback is allowed, that is, when
        // isWifiOnly is false.
        mWifiControllerToggleButton.setToggle(!AppSettings.getInstance(activity).isWifiOnly(), true);
        mCacheControllerToggleButton.setToggle(AppSettings.getInstance(activity).isCacheEnabled(), true);
        // Also inverted: the toggle shows on when isPlayerSelectEnabled returns false.
        mPlayerSelectToggleButton.setToggle(!AppSettings.getInstance(activity).isPlayerSelectEnabled(), false);

        // Hides the whole player row, including the long-press target, when PlayerSelector reports
        // a version below Jelly Bean.
        if (!PlayerSelector.isJellyBeanOrLater()) {
            mPlayerSelectView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        mWifiControllerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On means mobile playback was allowed, so the tap turns it off and stores
                // Wi-Fi-only as true at once, with no confirmation.
                if (mWifiControllerToggleButton.getToggleOn()) {
                    mWifiControllerToggleButton.toggleOff();
                    AppSettings.getInstance(activity).setWifiOnly(true);
                } else {
                    // Turning mobile playback on goes through a confirmation dialog, and the
                    // toggle flips only in the OK listener.
                    new MessageDialog.Builder().setLayoutId(R.layout.dialog_content)
                            .setTitle("提醒")
                            .setMessage("2G/3G/4G网络播放会产生较多流量，确定使用")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWifiControllerToggleButton.toggleOn();
                                    AppSettings.getInstance(activity).setWifiOnly(false);
                                }
                            }).setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel leaves the toggle off and writes Wi-Fi-only as true
                                    // again, matching what the UI shows.
                                    AppSettings.getInstance(activity).setWifiOnly(true);
                                }
                            }).create(activity).show();
                }
            }
        });

        mCacheControllerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before it is flipped, so the stored !toggleOn is the state
                // after the tap; for example, on before the tap means off afterwards and caching
                // disabled.
                boolean toggleOn = mCacheControllerToggleButton.getToggleOn();
                if (toggleOn) {
                    mCacheControllerToggleButton.toggleOff();
                } else {
                    mCacheControllerToggleButton.toggleOn();
                }
                AppSettings.getInstance(activity).setCacheEnabled(!toggleOn);
            }
        });

        // Unlike the other two toggles, this one reports through setOnToggleChanged, so the stored
        // type follows the toggle's own state changes.
        mPlayerSelectToggleButton.setOnToggleChanged(this::savePlayerType);
        mPlayerSelectView.setOnLongClickListener(this::togglePlayerVersion);
    }

    /**
     * On stores an empty string, and off stores the ORIGINAL enum name, "ORIGINAL".
     */
    void savePlayerType(boolean on) {
        AppSettings.getInstance(activity)
                .setPlayerType(on ? "" : PlayerSelector.PlayerType.ORIGINAL.name());
    }

    /**
     * Returns true so the long press is consumed. Any cached value other than "A", including null,
     * is treated as B and switched to "A".
     */
    boolean togglePlayerVersion(View v) {
        if ("A".equals(ABTestManager.getInstance().getCachedValue(ABTestManager.multiplyTest))) {
            ABTestManager.getInstance().putValue(ABTestManager.multiplyTest, "B");
            Toast.makeText(activity, "回滚到老版本播放器", Toast.LENGTH_SHORT).show();
        } else {
            ABTestManager.getInstance().putValue(ABTestManager.multiplyTest, "A");
            Toast.makeText(activity, "切换到新版播放器", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
