/*
 * Shows the VIP apply screen, where a throttled button logs a click event and opens PayActivity.
 * Each resume logs a view event.
 */
package com.lorvevia.app.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.base.ThrottledClickListener;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.Analytics;

public class VipApplyActivity extends BaseActivity {

    private TextView openVipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_apply);
        setTitleRes(R.string.title_privilege_vip);
        setBackButton(true);

        openVipButton = (TextView) findViewById(R.id.tv_open_vip);
        // Clicks go through ThrottledClickListener before the event is logged and the payment
        // screen is opened.
        openVipButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Analytics.trackEvent("vip.apply", "apply.click");
                startActivity(new Intent(VipApplyActivity.this, PayActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackEvent("vip.apply", "view");
    }
}
