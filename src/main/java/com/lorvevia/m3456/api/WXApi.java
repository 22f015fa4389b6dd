package com.lorvevia.m3456.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.lorvevia.AppContext;
import com.lorvevia.m3456.share.WxShare;

/**
 * WeChat sharing for callers without an Activity (the web page bridge). It sends through
 * WxShare, registered with the application context.
 */
public class WXApi extends WxShare {

    private WXApi() {
        super(null);
        register();
    }

    /**
     * Shares a web page to a chat, or to Moments when timeline is true. thumb is an encoded image
     * (e.g. AppUtils.compressBitmap), which WxShare scales down.
     */
    public static void shareToWeixin(String url, String title, String description, byte[] thumb, boolean timeline) {
        WXApi wx = new WXApi();
        if (!wx.isInstalled()) {
            Toast.makeText(AppContext.getApplication(), "安装微信之后才能分享到微信哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = thumb == null ? null : BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        wx.shareWebpage(title, description, url, bitmap, timeline);
    }
}
