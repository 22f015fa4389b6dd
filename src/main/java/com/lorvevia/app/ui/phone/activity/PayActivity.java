/*
 * Presents a payment-method sheet with WeChat, Alipay, cancel and background-tap targets. Choosing
 * a method shows a shared progress dialog and schedules a message ten seconds later on
 * PaymentHandler. When that message arrives and the dialog is still showing, the handler dismisses
 * it and shows a failure toast. Cancel or a background tap just finishes. The dialog is created in
 * onCreate before the handler, which holds it only through a weak reference.
 */
package com.lorvevia.app.ui.phone.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.ToastUtils;

import java.lang.ref.WeakReference;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private PaymentHandler handler;

    /**
     * A static nested class holds no implicit reference to the activity; its only tie to the
     * screen is the weak reference to the dialog.
     */
    private static class PaymentHandler extends Handler {
        private WeakReference<ProgressDialog> dialogRef;
        private PaymentHandler(ProgressDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the dialog has been collected or is no longer showing, the message is ignored and
            // no toast appears.
            if (dialogRef.get() != null && dialogRef.get().isShowing()) {
                dialogRef.get().dismiss();
                ToastUtils.showShort("支付失败，未知错误！");
            }
        }
    }

    private ProgressDialog progressDialog;
    private RelativeLayout rootLayout;
    private LinearLayout wechatLayout;
    private LinearLayout alipayLayout;
    private TextView cancelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_pay);
        rootLayout.setOnClickListener(this);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat_pay);
        wechatLayout.setOnClickListener(this);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_alipay);
        alipayLayout.setOnClickListener(this);
        cancelText = (TextView) findViewById(R.id.tv_pay_cancel);
        cancelText.setOnClickListener(this);

        initProgressDialog();
        // Must follow initProgressDialog, because the handler captures the dialog instance when it
        // is constructed; a dialog created later would not be seen by the handler.
        handler = new PaymentHandler(progressDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackEvent("pay", "view");
    }

    /**
     * Creates the dialog only while the field is null, so the calls from onClick reuse the same
     * instance the handler references.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            // On API 21 and above the Material dialog theme is applied; older versions use the
            // default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Dialog);
            } else {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage("请稍候...");
            // Touches outside the dialog do not dismiss it, leaving it up until the delayed
            // handler message arrives.
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_root_pay:
            case R.id.tv_pay_cancel:
                finish();
                break;
            case R.id.ll_wechat_pay:
                initProgressDialog();
                progressDialog.show();
                // Queues message 0 for 10,000 ms later; the handler does nothing if the dialog has
                // been dismissed by then.
                handler.sendEmptyMessageDelayed(0, 10000);
                Analytics.trackEvent("pay", "wechat.click");
                break;
            case R.id.ll_alipay:
                initProgressDialog();
                progressDialog.show();
                // Same flow as the WeChat branch, differing only in the tracked event name.
                handler.sendEmptyMessageDelayed(0, 10000);
                Analytics.trackEvent("pay", "alipay.click");
                break;
        }
    }
}
