/*
 * Sends a Weibo share made of one text and one image. Each getInstance call builds a new instance
 * bound to the given activity, registers the app with the Weibo client and replaces the static
 * instance. share takes the image from the Share's bitmap, then from its local path, and failing
 * both from a Glide download. shareMessage then sends the text and image together.
 */
package com.lorvevia.m3456.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvevia.m3456.data.Share;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShare
{

    public static WeiboShare instance;

    static final String TAG = WeiboShare.class.getSimpleName();

    private Activity activity;
    private IWeiboShareAPI api;

    public static WeiboShare getInstance(Activity activity)
    {
        instance = new WeiboShare(activity);
        return instance;
    }

    /**
     * The API is created from the application context, while the activity is kept for sending
     * requests and loading images.
     */
    private WeiboShare(Activity activity)
    {

        this.activity = activity;
        // 创建微博分享接口实例
        api = WeiboShareSDK.createWeiboAPI(activity.getApplicationContext(), "YOUR_WEIBO_APP_KEY");
        // 注册应用到微博客户端
        api.registerApp();

    }


    /**
     * The text is always the title, a space and the url. A bitmap decoded from a file is stored
     * back on the Share with setBitmap, so a later share reuses it.
     */
    public void share(final Share share) {
        if (share == null || activity == null) {
            return;
        }

        if (share.getBitmap() == null) {
            if (share.getImagePath() != null) {
                Bitmap b = BitmapFactory.decodeFile(share.getImagePath());
                share.setBitmap(b);
                shareMessage(share.getTitle() + " " + share.getUrl(), share.getBitmap());
            } else {
                //Activity已经销毁
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                // The download is asynchronous, so the send happens in the callback. A null result
                // sends nothing.
                Glide.with(activity).load(share.getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {

                        if (activity == null || resource == null) {
                            return;
                        }

                        share.setBitmap(resource);
                        shareMessage(share.getTitle() + " " + share.getUrl(), share.getBitmap());
                    }
                });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            shareMessage(share.getTitle() + " " + share.getUrl(), share.getBitmap());
        }
    }


    /**
     * Builds one multi-message holding both text and image and sends it through the activity given
     * at construction.
     */
    private void shareMessage(String text, Bitmap bitmap) {
        // 创建微博图片分享消息对象
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = text;
        message.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        message.imageObject = imageObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;

        // 发送请求消息到微博，唤起微博分享界面
        api.sendRequest(activity, request);
    }


    public boolean isWeiboInstalled() {
        return api.isWeiboAppInstalled();
    }

}
