package com.lorvevia.m3456.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lorvevia.m3456.data.QQUser;
import com.lorvevia.m3456.share.QqShare;
import com.lorvevia.m3456.share.WxShare;

import de.greenrobot.event.EventBus;

/**
 * Lets the parent pick WeChat or QQ login. Picking one starts the third-party login and closes
 * the dialog; the result reaches the host activity as events: a TitleHolder with the WeChat code
 * (posted by the WeChat entry activity) or the QQUser posted here.
 *
 * isLoggingIn() tells a dismiss listener whether a login is under way. When a QQ login fails or
 * is cancelled afterwards, the dismiss listener is called again with isLoggingIn() false.
 */
public class LoginDialog extends AlertDialog {
    private final Activity activity;
    private boolean loggingIn = false;
    private DialogInterface.OnDismissListener dismissListener;

    public LoginDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle("家长登录");
        setMessage("请选择登录方式");
        setCanceledOnTouchOutside(true);
        setButton(BUTTON_POSITIVE, "微信登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loginWithWechat();
            }
        });
        setButton(BUTTON_NEUTRAL, "QQ登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loginWithQQ();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        super.setOnDismissListener(listener);
    }

    private void loginWithWechat() {
        WxShare wxShare = WxShare.create(activity);
        if (!wxShare.isInstalled()) {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the buttons' automatic dismiss, so the dismiss listener sees it.
        loggingIn = true;
        wxShare.login();
    }

    private void loginWithQQ() {
        loggingIn = true;
        QqShare.getInstance().login(activity, new QqShare.LoginCallback() {
            @Override
            public void onSuccess(QQUser user) {
                EventBus.getDefault().post(user);
            }

            @Override
            public void onError() {
                onQQLoginEnded("登录失败");
            }

            @Override
            public void onCancel() {
                onQQLoginEnded("已取消登录");
            }
        });
    }

    private void onQQLoginEnded(final String message) {
        activity.runOnUiThread(() -> {
            loggingIn = false;
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            if (dismissListener != null) {
                dismissListener.onDismiss(LoginDialog.this);
            }
        });
    }
}
