/*
 * Shows a full-screen landscape prompt that closes only when the user taps the background or the
 * get button, because the back key does nothing. Every close goes through finish. finish stores
 * the current time under key_market_vip and then posts a receive report to the privilege API. The
 * button also shows a success toast and tracks a click before closing. A view event is tracked on
 * every resume, so returning to the screen counts as another view.
 */
package com.lorvevia.m3456.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvevia.m3456.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.PrivilegeAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.util.ToastUtils;

public class MarketVipLandscapeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private ImageView vipButton;

    /**
     * A null context is ignored and nothing is started.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MarketVipLandscapeActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_vip_landscape);

        rootLayout = findViewById(R.id.rl_market_root);
        rootLayout.setOnClickListener(this);
        vipButton = findViewById(R.id.iv_get_vip);
        vipButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackEvent("privilege.dialog", "view");
    }

    // onBackPressed() 使无效
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        super.finish();

        // 每次都需要重置计时
        AppSettings localPrefs = AppSettings.getInstance();
        // The timestamp is written before the network call, whatever that call's outcome.
        localPrefs.putLong("key_market_vip", System.currentTimeMillis());

        submitReceiveInfo();
    }

    /**
     * 提交营销接收统计
     */
    private void submitReceiveInfo() {
        retrofit2.Retrofit adapter = RetrofitAdapter.getInstance();
        PrivilegeAPI privilegeAPI = adapter.create(PrivilegeAPI.class);

        // The report is sent asynchronously after the activity has begun finishing. Both success
        // and failure are only logged, so the screen never waits on the result.
        privilegeAPI.submitPrivilegeReceiveInfo(1).enqueue(new BaseApiListener<Void>() {
            @Override
            protected void onApiSuccess(Void result) {

                Log.e("MarketActivityActivity", "submit success");
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {

                Log.e("MarketActivityActivity", "submit failure");
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (rootLayout == v) {
            finish();
        } else if (vipButton == v) {
            ToastUtils.showShortResource(R.string.text_receive_success);
            Analytics.trackEvent("privilege.dialog", "receive.click");
            finish();
        }
    }
}
