/*
 * Stand-in for the QQ connect SDK, which is not served: no QQ client is reached. A share is taken
 * and reported complete through its IUiListener (posted on the main looper); the last share is
 * kept for tests (Tencent.getLastShareParams). Sign-in and profile requests answer onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static volatile Bundle lastShareParams;

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * A copy of the parameters of the last shareToQQ call, or null; for tests.
     */
    public static Bundle getLastShareParams() {
        return lastShareParams;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        lastShareParams = params != null ? new Bundle(params) : new Bundle();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("ret", 0);
                    } catch (JSONException ignored) {
                    }
                    listener.onComplete(result);
                }
            }
        });
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        postCancel(listener);
        return 0;
    }

    /**
     * No sign-in screen was opened, so whatever result arrives counts as a cancel.
     */
    public void handleLoginData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    private static void postCancel(final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
