/*
 * Stand-in for the QQ connect SDK, which is not served: no QQ client is reached. A share is taken
 * and reported complete through its IUiListener (posted on the main looper); the last share is
 * kept for tests (Tencent.getLastShareParams). Sign-in and profile requests answer onCancel.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
