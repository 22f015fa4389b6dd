/*
 * Shares to WeChat and starts a WeChat login through the WeChat open SDK. create builds an
 * instance and calls register, which sets the api field that every other method uses. Instances
 * must therefore come from create, or a subclass must call register itself. share finds a bitmap,
 * then sends an image-only message when title, content and url are all empty, and a webpage
 * message otherwise. The timeline flag selects the timeline scene or the session scene.
 */
package com.lorvevia.m3456.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvevia.AppContext;
import com.lorvevia.m3456.data.Share;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxShare
{
    protected IWXAPI api;
    private Activity activity;

    protected WxShare(Activity activity)
    {
        this.activity = activity;
    }

    public static WxShare create(Activity activity)
    {
        WxShare share = new WxShare(activity);
        share.register();
        return share;
    }

    protected void register()
    {
        api = WXAPIFactory.createWXAPI(AppContext.getApplication(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Sends the full image with a 150-pixel-wide thumbnail made from it. The request is tagged
     * with the current time as its transaction.
     */
    protected void shareImage(Bitmap image, boolean timeline)
    {
        Bitmap thumb = scaleThumb(image);
        WXImageObject imgObj = new WXImageObject(image);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Scales to width 150 and keeps the aspect ratio using integer division. For example, 600×400
     * becomes 150×100, and 300×1000 becomes 150×500. A null bitmap returns null.
     */
    protected Bitmap scaleThumb(Bitmap bitmap)
    {
        if (bitmap == null) {
            return null;
        }
        int w = 150;
        int h = w * bitmap.getHeight() / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * The description is set only when non-empty. scaleThumb turns a null thumb into a null
     * thumbnail.
     */
    protected void shareWebpage(String title, String desc, String url, Bitmap thumb, boolean timeline)
    {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.mediaObject = page;
        if (!TextUtils.isEmpty(desc)) {
            msg.description = desc;
        }
        msg.setThumbImage(scaleThumb(thumb));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public boolean isInstalled()
    {
        return api.isWXAppInstalled();
    }

    /**
     * Returns early when there is no Share or activity. When the WeChat app is missing, it shows a
     * toast and stops before any image is decoded or downloaded.
     */
    public void share(final Share share, final boolean timeline)
    {
        if (share == null || this.activity == null) {
            return;
        }
        if (!this.api.isWXAppInstalled()) {
            Toast.makeText(this.activity, "安装微信之后才能分享到微信哦~", Toast.LENGTH_SHORT).show();
            return;
        }

        // The image comes first from the Share's bitmap, then from its local file (decoded and
        // stored back on the Share), then from a Glide download of its image url.
        if (share.getBitmap() == null) {
            if (share.getImagePath() != null) {
                Bitmap b = BitmapFactory.decodeFile(share.getImagePath());
                share.setBitmap(b);
                if (TextUtils.isEmpty(share.getTitle()) && TextUtils.isEmpty(share.getContent()) && TextUtils.isEmpty(share.getUrl())) {
                    shareImage(share.getBitmap(), timeline);
                } else {
                    shareWebpage(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), timeline);
                }
            } else {
                //Activity已经销毁
                if (this.activity == null || this.activity.isFinishing()) {
                    return;
                }
                try {
                    // The download is asynchronous, so the send happens in the callback. A null
                    // result or a cleared activity sends nothing.
                    Glide.with(this.activity).load(share.getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition)
                        {
                            if (WxShare.this.activity == null || resource == null) {
                                return;
                            }
                            share.setBitmap(resource);
                            if (TextUtils.isEmpty(share.getTitle()) && TextUtils.isEmpty(share.getContent()) && TextUtils.isEmpty(share.getUrl())) {
                                shareImage(share.getBitmap(), timeline);
                            } else {
                                shareWebpage(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), timeline);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A preset bitmap follows the same rule as a loaded one.
            if (TextUtils.isEmpty(share.getTitle()) && TextUtils.isEmpty(share.getContent()) && TextUtils.isEmpty(share.getUrl())) {
                shareImage(share.getBitmap(), timeline);
            } else {
                shareWebpage(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), timeline);
            }
        }
    }

    /**
     * Only sends the authorisation request, with scope snsapi_userinfo and state "none". Nothing
     * in this class receives the reply.
     */
    public void login()
    {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }
}
