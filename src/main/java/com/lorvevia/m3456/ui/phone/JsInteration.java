/*
 * Bridge that lets the page in a WebView call native code. Methods marked @JavascriptInterface are
 * called from JavaScript on a thread other than the UI thread, so any that touch the WebView or
 * start work post a Runnable to it. The getters return device and connection details as strings.
 * shareWX shares the app to WeChat, promoteApp downloads an APK only while the page is on the
 * opened site's host, and offAd hides the WebView.
 */
package com.lorvevia.m3456.ui.phone;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.lorvevia.AppContext;
import com.lorvevia.R;
import com.lorvevia.m3456.api.WXApi;
import com.lorvevia.m3456.util.AppUtils;

public class JsInteration {

    private Context mContext;
    private WebView mWebView;
    public JsInteration(Context c,WebView webView){
        mContext = c;
        mWebView = webView;
    }

    @JavascriptInterface
    public void shareWX(final String shareType){

        // A null type does nothing. Inside the Runnable, types other than friend and timeline are
        // ignored.
        if(shareType != null){
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Friend passes the title and tagline as separate strings, with false as the
                    // last argument. Timeline joins them into the first string, leaves the next
                    // one empty and passes true. Both use the compressed launcher icon.
                    if(shareType.equals("friend")){
                        WXApi.shareToWeixin("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorvevia.m3456",
                        "嘟嘟儿歌","全球海量儿歌视频精选,2015最新最全,一键缓存省流量",
                        AppUtils.compressBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_launcher),10),false);
                    }else if(shareType.equals("timeline")){
                        WXApi.shareToWeixin("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorvevia.m3456","嘟嘟儿歌:" +
                                "全球海量儿歌视频精选,2015最新最全,一键缓存省流量","",
                                AppUtils.compressBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_launcher),10),true);
                    }
                }
            });

        }
    }

    @JavascriptInterface
    public void promoteApp(final String name, final String desc,final String url){
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the Runnable because WebView history and URL must be read on the
                // UI thread.
                if (onOpenedSite(mWebView)) {
                    AppUtils.downloadApk(mContext, url);
                }
            }
        });
    }

    /**
     * True while the page showing is on the host of the page the app opened (the first in the
     * history), so a site reached by following links can't start a download.
     */
    static boolean onOpenedSite(WebView webView) {
        WebHistoryItem opened = webView.copyBackForwardList().getItemAtIndex(0);
        // TextUtils.equals also counts two null hosts as equal.
        return opened != null && webView.getUrl() != null
                && TextUtils.equals(Uri.parse(opened.getUrl()).getHost(), Uri.parse(webView.getUrl()).getHost());
    }

    @JavascriptInterface
    public String getDvt(){
        return String.valueOf(2);
    }

    @JavascriptInterface
    public String getCr(){
        // Read through the application context, not the WebView's context. getSimOperator returns
        // the SIM's MCC+MNC.
        TelephonyManager mTelephonyManager = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getSimOperator();
    }

    @JavascriptInterface
    public String getMk(){
        return Build.MANUFACTURER;
    }

    @JavascriptInterface
    public String getOs(){
        return "3";
    }

    @JavascriptInterface
    public String getOsv(){
        // The SDK level as a string, such as "19".
        return Build.VERSION.SDK;
    }

    @JavascriptInterface
    public String getH(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Metrics of the default display, in pixels. getW reads the same metrics the same way.
        wm.getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.heightPixels);
    }

    @JavascriptInterface
    public String getW(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.widthPixels);
    }

    @JavascriptInterface
    public String getPxr(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Density scale as a float string, for example "2.0" when one dp equals two pixels.
        return String.valueOf(dm.density);
    }

    @JavascriptInterface
    public String getCt(){
        // connection type code: 2 = wifi, 5 = mobile, 0 = none
        int net = AppUtils.isWifiConnected(AppContext.getApplication())?2:(AppUtils.isMobileConnected(AppContext.getApplication())?5:0);
        return String.valueOf(net);
    }

    @JavascriptInterface
    public String getIfa(){
        // The id string comes from AppUtils.getOrCreateDeviceId.
        return AppUtils.getOrCreateDeviceId();
    }

    @JavascriptInterface
    public void offAd(){
        // Hiding is posted because view changes must run on the UI thread. GONE also frees the
        // layout space the WebView took.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
               mWebView.setVisibility(View.GONE);
            }
        });
    }
}
