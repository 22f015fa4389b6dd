/*
 * Wraps one Tencent SDK instance to share links and images to QQ and to log in with QQ. shareImage
 * downloads the image with Glide, writes it as a PNG into a cache folder and then shares that
 * local file. login keeps its listener in a field, so the hosting activity must pass its results
 * to onActivityResult for the SDK to deliver the login reply. After a successful login, a second
 * request fetches the user profile before the LoginCallback is told.
 */
package com.lorvevia.m3456.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvevia.AppContext;
import com.lorvevia.R;
import com.lorvevia.m3456.data.QQUser;
import com.lorvevia.m3456.data.Share;
import com.lorvevia.m3456.util.StorageUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShare
{
    private static QqShare instance;
    private Tencent tencent;
    private IUiListener loginListener;

    /**
     * Creates and initialises the single instance on first use; later calls return it unchanged.
     */
    public static QqShare getInstance()
    {
        if (instance == null) {
            instance = new QqShare();
            instance.init();
        }
        return instance;
    }

    private void init()
    {
        if (tencent == null) {
            // The application context is passed rather than an activity, because this SDK instance
            // lives as long as the singleton.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppContext.getApplication());
        }
    }

    public void shareLink(Activity activity, Share share)
    {
        // Nothing is shared when init has not created the SDK instance. The result listener
        // ignores every outcome.
        if (tencent != null) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", share.getTitle());
            params.putString("summary", share.getContent());
            params.putString("targetUrl", share.getUrl());
            params.putString("imageUrl", share.getImageUrl());
            params.putString("appName", activity.getString(R.string.application_name));
            tencent.shareToQQ(activity, params, new IUiListener()
            {
                @Override
                public void onComplete(Object o)
                {

                }

                @Override
                public void onError(UiError uiError)
                {

                }

                @Override
                public void onCancel()
                {

                }
            });
        }
    }

    /**
     * Returns at once for a null, finishing or destroyed activity. isDestroyed exists only from
     * API 17 (JELLY_BEAN_MR1), hence the version check. The download runs asynchronously, and the
     * share starts from its callback.
     */
    public void shareImage(final Activity activity, String path)
    {
        //Activity已经销毁
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        Glide.with(activity).load(path).asBitmap().into(new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition)
            {
                if (activity == null || resource == null) {
                    return;
                }

                File file = null;

                try {
                    String imagePath = StorageUtils.getCacheDirPath(activity, "video-cache");
                    // The file is named by the current time in milliseconds and placed in the
                    // "video-cache" cache folder. delete clears any file already at that name
                    // before writing.
                    file = new File(imagePath + "/" + System.currentTimeMillis() + ".png");
                    file.delete();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The bitmap is encoded to PNG in memory and then written, with the stream
                    // closed in finally even when the write fails. Any exception clears the file
                    // reference, so nothing is shared.
                    resource.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(baos.toByteArray());
                    } finally {
                        fos.close();
                    }
                } catch (Exception e) {
                    file = null;
                }

                if (file == null) {
                    return;
                }

                shareLocalImage(activity, file.getAbsolutePath());
            }
        });
    }

    /**
     * Shares the saved file by its local path. The three listener callbacks only log.
     */
    private void shareLocalImage(Activity activity, String path)
    {
        final ArrayList<String> imgList = new ArrayList<>();
        imgList.add(path);

        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", path);
        params.putString("appName", AppContext.getApplication().getResources().getString(R.string.app_name));
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);

        tencent.shareToQQ(activity, params, new IUiListener()
        {
            @Override
            public void onComplete(Object o)
            {
                Log.e("####", "onComplete");
            }

            @Override
            public void onError(UiError uiError)
            {
                Log.e("####", "onComplete");
            }

            @Override
            public void onCancel()
            {
                Log.e("####", "onComplete");
            }
        });
    }

    public void login(final Activity activity, final LoginCallback callback)
    {
        loginListener = new IUiListener()
        {
            @Override
            public void onComplete(Object response)
            {
                if (response instanceof JSONObject) {
                    JSONObject json = (JSONObject) response;
                    try {
                        // If any of the four keys is missing, a JSONException is thrown and the
                        // callback gets onError. A response that is not a JSONObject fires no
                        // callback at all.
                        int res = json.getInt("ret");
                        String expires = json.getString("expires_in");
                        String accessToken = json.getString("access_token");
                        String openId = json.getString("openid");

                        //保存QQ参数
                        QQToken qqToken = tencent.getQQToken();
                        // The open id and token are set on the SDK's token before UserInfo is
                        // built from it, so the profile request runs as the logged-in user.
                        qqToken.setOpenId(openId);
                        qqToken.setAccessToken(accessToken, expires);

                        UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
                        userInfo.getUserInfo(new IUiListener()
                        {
                            @Override
                            public void onComplete(Object response)
                            {
                                if (response instanceof JSONObject) {
                                    QQUser user = new QQUser((JSONObject) response);
                                    // The open id is taken from the SDK's token set above, not
                                    // from the profile response.
                                    user.setOpenId(tencent.getOpenId());
                                    callback.onSuccess(user);
                                }
                            }

                            @Override
                            public void onError(UiError uiError)
                            {
                                callback.onError();
                            }

                            @Override
                            public void onCancel()
                            {
                                callback.onCancel();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError();
                    }
                }
            }

            @Override
            public void onError(UiError uiError)
            {
                callback.onError();
            }

            @Override
            public void onCancel()
            {
                callback.onCancel();
            }
        };
        // The listener is stored before login starts so that onActivityResult can hand the
        // returned data to it.
        tencent.login(activity, "get_simple_userinfo", loginListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 11101: request code of the QQ login
        if (requestCode == 11101) {
            // Results that arrive before any login call are ignored, because no listener exists
            // yet.
            if (loginListener != null) {
                tencent.handleLoginData(data, loginListener);
            }
        }
    }

    /**
     * Receives the outcome of login: the user on success, or otherwise an error or a cancellation
     * from either the login step or the profile step.
     */
    public interface LoginCallback
    {
        void onSuccess(QQUser user);

        void onError();

        void onCancel();
    }

    /**
     * Scans every installed package for the QQ package name.
     */
    public static boolean isQqInstalled(Context context)
    {
        try {
            List<PackageInfo> packageInfos=context.getPackageManager().getInstalledPackages(0);

            if(packageInfos != null){
                for (int i=0;i<packageInfos.size();i++) {
                    if (packageInfos.get(i).packageName.equals("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
            return false;
        }catch(Exception e){
            // assume installed when the package list can't be read
            return true;
        }
    }
}
