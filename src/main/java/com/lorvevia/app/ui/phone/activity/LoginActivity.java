/*
 * Shows a login dialog and completes third-party sign-in from events delivered over EventBus, then
 * returns RESULT_OK or RESULT_CANCELED to the caller. A TitleHolder event starts the WeChat chain:
 * its title is exchanged for an access token through UserAPI, the profile is fetched from the
 * WeChat userinfo endpoint with OkHttp, and that profile is posted to loginThirdParty. A QQUser
 * event that has a nickname goes straight to loginThirdParty. On success the user is stored as
 * current and the login type is recorded, while the failure callbacks cancel. The activity listens
 * for events only between onCreate and onDestroy.
 */
package com.lorvevia.app.ui.phone.activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorvevia.R;
import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.UserAPI;
import com.lorvevia.m3456.data.QQUser;
import com.lorvevia.m3456.data.User;
import com.lorvevia.m3456.data.WXRespData;
import com.lorvevia.m3456.data.WXUserInfo;
import com.lorvevia.m3456.holder.TitleHolder;
import com.lorvevia.m3456.share.QqShare;
import com.lorvevia.m3456.view.LoginDialog;

import java.io.IOException;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        de.greenrobot.event.EventBus.getDefault().register(this);
        // Closing the dialog cancels the activity only when no login is in progress. During a
        // login the activity stays open so the asynchronous chain can set the result itself.
        final LoginDialog dialog = new LoginDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!dialog.isLoggingIn()) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Starts for result with request code 257; the caller gets RESULT_OK once a user has been set
     * as current.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, 257);
    }

    private void fetchWechatUserInfo(WXRespData resp) {
        OkHttpClient client = new OkHttpClient();
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + resp.getAccess_token() + "&openid=" + resp.getOpenid();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks on its worker thread, so setResult, finish and the follow-up
        // loginWithWechat request start from there rather than from the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked. A non-2xx status, a null parse
                // result or an empty unionid each cancels, because the unionid is the key the
                // later login sends.
                String respbody = response.body().string();
                WXUserInfo info = com.lorvevia.m3456.util.JsonUtils.fromJson2(respbody, WXUserInfo.class);
                if (!response.isSuccessful() || info == null || TextUtils.isEmpty(info.getUnionid())) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                loginWithWechat(info);
            }
        });
    }

    private void requestWechatAccessToken(String code) {
        UserAPI api = RetrofitAdapter.getInstance().create(UserAPI.class);
        String appid = "YOUR_WECHAT_APP_ID";
        // The code from the event and the app id go into the token exchange; a failed call shows
        // the error message and cancels.
        api.getWechatAccessToken(appid, code).enqueue(new BaseApiListener<WXRespData>() {
            @Override
            protected void onApiSuccess(WXRespData data) {
                handleAccessToken(data);
            }

            protected void handleAccessToken(WXRespData data) {
                // Only a non-null response with errcode 0 goes on to the profile request.
                // Otherwise nothing further happens here.
                if (data != null && data.getErrcode() == 0) {
                    fetchWechatUserInfo(data);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage failure) {
                showToast("登录失败:" + failure.getMessage());
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void loginWithWechat(WXUserInfo userInfo) {
        if (userInfo != null) {
            UserAPI api = RetrofitAdapter.getInstance().create(UserAPI.class);
            String json = com.lorvevia.m3456.util.JsonUtils.toJson2(userInfo);
            // Provider code 3 pairs with the WeChat login type recorded on success. The unionid is
            // the account key and the whole profile is sent as JSON.
            api.loginThirdParty(3, userInfo.getUnionid(), json).enqueue(new BaseApiListener<User>() {
                @Override
                protected void onApiSuccess(User data) {
                    onLoginSuccess(data);
                }

                protected void onLoginSuccess(User user) {
                    showToast("登录成功!");
                    AppSettings.getInstance(AppContext.getApplication()).setLoginType("微信");
                    // The current user is set before the result so that it is already in place
                    // when the caller handles RESULT_OK.
                    User.setCurrent(user);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage failure) {
                    showToast("登录失败:" + failure.getMessage());
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    private void loginWithQQ(QQUser qqUser) {
        if (qqUser != null) {
            UserAPI api = RetrofitAdapter.getInstance().create(UserAPI.class);
            String json = com.lorvevia.m3456.util.JsonUtils.toJson2(qqUser);
            // Provider code 4 pairs with the QQ login type; here the account key is the QQ open
            // id.
            api.loginThirdParty(4, qqUser.getOpenId(), json).enqueue(new BaseApiListener<User>() {
                @Override
                protected void onApiSuccess(User data) {
                    onLoginSuccess(data);
                }

                protected void onLoginSuccess(User user) {
                    showToast("登录成功!");
                    AppSettings.getInstance(AppContext.getApplication()).setLoginType("QQ");
                    User.setCurrent(user);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage failure) {
                    showToast("登录失败:" + failure.getMessage());
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    public void onEventMainThread(TitleHolder holder) {
        Log.e("####", "youzan receive WXLoginEvent");
        // The holder's title is used directly as the WeChat authorization code.
        String code = holder.getTitle();
        requestWechatAccessToken(code);
    }

    public void onEventMainThread(QQUser user) {
        // An event without a nickname is ignored, and the dialog and activity are left as they
        // are.
        if (!TextUtils.isEmpty(user.getNickname())) {
            loginWithQQ(user);
        }
    }

    public void showToast(String hint) {
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        // Any exception from creating or showing the toast is swallowed, so it cannot stop the
        // setResult and finish calls that follow it.
        try {
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach QqShare; other results are dropped here.
        if (resultCode == RESULT_OK) {
            QqShare.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
