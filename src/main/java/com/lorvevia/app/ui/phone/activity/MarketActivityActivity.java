/*
 * Shows a full-screen promotion view that closes when the user taps either the background or the
 * VIP image. Tapping the image also shows a success toast and records a click event. Every exit
 * path runs through finish, which stores a grant timestamp under "key_market_vip" in
 * PrivilegeStore and then fires an asynchronous request reporting the receipt to the server. The
 * back key is ignored, so the two taps are the only way out.
 */
package com.lorvevia.app.ui.phone.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.PrivilegeAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.PrivilegeStore;
import com.lorvevia.m3456.util.ToastUtils;

public class MarketActivityActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private ImageView vipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_activity);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_market_root);
        rootLayout.setOnClickListener(this);
        vipButton = (ImageView) findViewById(R.id.iv_get_vip);
        vipButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, so returning to this screen from another app counts as another
        // view.
        Analytics.trackEvent("privilege.dialog", "view");
    }

    /**
     * Left empty so the back key cannot dismiss the screen; the user must tap the background or
     * the VIP image.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Overridden so that any call to finish, including the one from the background tap, grants the
     * privilege and reports it.
     */
    @Override
    public void finish() {
        super.finish();
        // The grant is stored locally before the network call starts, so it is kept even if the
        // submit later fails.
        PrivilegeStore.getInstance().grant("key_market_vip", System.currentTimeMillis());
        submitReceiveInfo();
    }

    /**
     * 提交领取信息
     */
    private void submitReceiveInfo() {
        // Runs asynchronously; success and failure are only logged, and neither changes the local
        // grant already made in finish.
        RetrofitAdapter.getInstance().create(PrivilegeAPI.class).submitPrivilegeReceiveInfo(1)
                .enqueue(new BaseApiListener<Void>() {
                    @Override
                    protected void onApiSuccess(Void result) {
                        logSubmitSuccess(result);
                    }

                    protected void logSubmitSuccess(Void result) {
                        Log.e("MarketActivityActivity", "submit success");
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        Log.e("MarketActivityActivity", "submit failure");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, so only these two views trigger
        // finish.
        if (rootLayout == v) {
            finish();
        } else if (vipButton == v) {
            // The toast and the event come first, and finish then performs the grant and the
            // submit.
            ToastUtils.showShortResource(R.string.text_receive_success);
            Analytics.trackEvent("privilege.dialog", "receive.click");
            finish();
        }
    }
}
