/*
 * Landscape screen for two player settings kept in AppSettings: whether playback over mobile
 * networks runs without a warning, and whether caching is enabled. onCreate sets each toggle from
 * its stored value. onClick flips a toggle and writes the new value. The exception is turning
 * mobile playback on, which first asks for confirmation in a dialog and changes nothing until the
 * user answers.
 */
package com.lorvevia.m3456.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvevia.m3456.R;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.view.MessageDialog;
import com.zcw.togglebutton.ToggleButton;

public class PlayerSettingLandscapeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ToggleButton mobileNetworkToggle;
    private ToggleButton cacheToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_setting_landscape);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        mobileNetworkToggle = findViewById(R.id.tb_mobile_network);
        mobileNetworkToggle.setOnClickListener(this);
        cacheToggle = findViewById(R.id.tb_cache);
        cacheToggle.setOnClickListener(this);

        // The toggle shows the inverse of the stored flag: on means no mobile-network warning.
        mobileNetworkToggle.setToggle(!AppSettings.getInstance(activity).isMobileWarning(), true);
        cacheToggle.setToggle(AppSettings.getInstance(activity).isCacheEnabled(), true);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
             onBackPressed();
        } else if(v == mobileNetworkToggle) {
            // Turning the toggle off takes effect at once and turns the warning back on. Turning
            // it on waits for the dialog. OK switches the toggle on and clears the warning. Cancel
            // leaves the toggle off and stores the warning as on.
            if (mobileNetworkToggle.getToggleOn()) {
                mobileNetworkToggle.toggleOff();
                AppSettings.getInstance(activity).setMobileWarning(true);
            } else {
                new MessageDialog.Builder()
                        .setLayoutId(R.layout.dialog_content)
                        .setTitle("提醒")
                        .setMessage("2G/3G/4G网络播放会产生较多流量，确定使用")
                        .setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mobileNetworkToggle.toggleOn();
                                AppSettings.getInstance(PlayerSettingLandscapeActivity.this.activity).setMobileWarning(false);
                            }
                        })
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppSettings.getInstance(PlayerSettingLandscapeActivity.this.activity).setMobileWarning(true);
                            }
                        })
                        .create(activity).show();
            }
        } else if (v == cacheToggle) {
            // The state is read before the flip, so the stored value is its inverse. For example,
            // a toggle that was on is switched off and false is saved.
            boolean on = cacheToggle.getToggleOn();
            if (on) {
                cacheToggle.toggleOff();
            } else {
                cacheToggle.toggleOn();
            }
            AppSettings.getInstance(activity).setCacheEnabled(!on);
        }
    }
}
