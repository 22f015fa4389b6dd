/*
 * Plays a video by loading its page in a WebView. onCreate checks the video id, builds request
 * headers and configures the WebView, then loadPlayInfo fetches play info over Retrofit and loads
 * the first section's URL with those headers. After each page finishes, the play info's script is
 * injected and a 100 ms timer asks the page for a countdown text, which comes back through
 * JsInterface; a change from zero to a positive value plays a sound and shows a hint for 15
 * seconds. Time spent resumed is added to an optional StayDuration, which finish marks finished
 * and saves.
 */
package com.lorvevia.app.ui.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.StayDuration;
import com.lorvevia.m3456.data.video.PlayInfo;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.DeviceUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.util.SoundPlayer;
import com.lorvevia.m3456.util.ThreadUtils;
import com.lorvevia.m3456.util.ToastUtils;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;

public class IqiyiVideoActivity extends Activity {
    private WebView webView;
    private View hintContainer;
    private StayDuration stayDuration;
    /**
     * A value of 0 means no time is being counted; onPause and finish add the time since this mark
     * and reset it to 0, so no span is added twice. Example: resumed at 10000 ms and paused at
     * 25000 ms adds 15000.
     */
    private long resumedAt;
    int videoId;
    private PlayInfo playInfo;
    CountDownTimer cdTimer;
    private ImageView cover;
    /**
     * Starts with api-key and device-key and later gains the play info's headers. A play-info
     * header with the same key replaces the earlier value.
     */
    private HashMap<String, String> headers = new HashMap();

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-activity contexts. The StayDuration goes as a
     * Serializable extra and is left out when null.
     */
    public static void start(Context context, int videoId, String cover, StayDuration stayDuration) {
        Intent intent = new Intent(context, IqiyiVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (stayDuration != null) {
            intent.putExtra("PARAM_STAYDURATION", stayDuration);
        }

        intent.putExtra("PARAM_VIDEO_ID", videoId);
        intent.putExtra("PARAM_COVER", cover);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_iqiyi_video);

        // A missing extra reads as -1 and closes the screen; 0 and above are accepted.
        videoId = getIntent().getIntExtra("PARAM_VIDEO_ID", -1);
        if (videoId < 0) {
            finish();
            return;
        }

        Serializable stayDuration = getIntent().getSerializableExtra("PARAM_STAYDURATION");
        if (stayDuration != null) {
            this.stayDuration = (StayDuration) stayDuration;
        }

        headers.put("api-key", ChannelUtils.getPlatformName());
        headers.put("device-key", DeviceUtils.getDeviceId(this));

        webView = (WebView) findViewById(R.id.WebView);

        hintContainer = findViewById(R.id.hint_container);
        cover = (ImageView) findViewById(R.id.cover);

        ImageLoader.load(getIntent().getStringExtra("PARAM_COVER"), cover);

        // Destroys the WebView before finishing, and finish still saves the stay duration.
        findViewById(R.id.Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.destroy();
                finish();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsInterface as window.java_obj; the calls injected in onPageFinished
        // and by the timer use this name.
        webView.addJavascriptInterface(new JsInterface(), "java_obj");//相当于自己window的接口

        String databasePath = this.getApplication().getDir("database", Context.MODE_PRIVATE).getPath(); //设置数据库缓存路径

        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDatabaseEnabled(true); //开启 database storage API 功能
        webSettings.setDatabasePath(databasePath); //设置 database 缓存路径
        webSettings.setDomStorageEnabled(true); //开启 Dom storage API 功能

        // Runs after the settings above; it enables DOM storage again and adds file access and the
        // app cache.
        configureWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including later navigations, but acts only once
                // play info with a non-empty script has arrived.
                if (playInfo != null && !TextUtils.isEmpty(playInfo.getJavascript())) {
                    webView.loadUrl("javascript:" + playInfo.getJavascript());
                    view.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");

                    // Cancelling the previous timer keeps a single poller running when several
                    // pages finish.
                    if (cdTimer != null) {
                        cdTimer.cancel();
                    }

                    // Integer.MAX_VALUE ms is about 24.8 days, so in practice the timer ticks
                    // every 100 ms until cancelled in finish() or onDestroy().
                    cdTimer = new CountDownTimer(Integer.MAX_VALUE, 100) {
                        @Override
                        public void onTick(long l) {
                            // Reads the text of the page's .cd-time elements through the page's $
                            // function. When no such element exists, the empty text fails parseInt
                            // in getCdTime and is only logged.
                            view.loadUrl("javascript:window.java_obj.getCdTime($(\".cd-time\").text());");
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    cdTimer.start();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps every navigation inside this WebView. The full header map
                // goes only to the listed hosts and their sub-domains, and other hosts get an
                // empty map.
                view.loadUrl(url, isTrustedHost(url) ? headers : new HashMap<String, String>());
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to whichever app
                // answers ACTION_VIEW.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
            }
        });

        loadPlayInfo();
    }

    private void loadPlayInfo() {
        RetrofitAdapter.getInstance().create(VideoAPI.class).getIqiyiPlayInfo(videoId).enqueue(new BaseApiListener() {
            protected void handlePlayInfo(PlayInfo playInfo) {
                // A null play info, a missing section array or an empty one closes the screen,
                // since the first section is the only URL loaded.
                if (playInfo == null || playInfo.getSections() == null || playInfo.getSections().length <= 0) {
                    IqiyiVideoActivity.this.finish();
                    return;
                }

                IqiyiVideoActivity.this.playInfo = playInfo;

                // Merges the server's headers into the map that is then used both for this load
                // and for later navigations to the listed hosts.
                if (playInfo.getHeaders() != null) {
                    for (PlayInfo.Header header : playInfo.getHeaders()) {
                        headers.put(header.getKey(), header.getValue());
                    }
                }

                String url = playInfo.getSections()[0].getUrl();
                webView.loadUrl(url, headers);
            }

            @Override
            protected void onApiSuccess(Object response) {
                handlePlayInfo((PlayInfo) response);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // On failure the API error is shown as a toast and the screen closes, which also
                // saves the stay duration.
                ToastUtils.showApiError(errorMessage);
                IqiyiVideoActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Detaches the WebView from its parent before destroying it; super.onBackPressed then
        // calls finish, which saves the stay duration.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer again here, because the activity can be destroyed without passing
        // through finish.
        if (cdTimer != null) {
            cdTimer.cancel();
        }
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }

        super.onDestroy();
    }

    private void configureWebView() {

        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        // Allows an app cache of 8 MB (1024 * 1024 * 8 bytes) in the app's cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
    }

    // only these hosts receive the api-key and device-key headers
    private boolean isTrustedHost(String url) {
        try {
            String host;
            // URLs that java.net.URL cannot parse, including schemes it does not know, throw and
            // give false, so such navigations load without headers.
            host = new URL(url).getHost();
            return isHostOrSubdomain(host, "host-one.example") || isHostOrSubdomain(host, "host-two.example") || isHostOrSubdomain(host, "host-three.example") || isHostOrSubdomain(host, "host-four.example") || isHostOrSubdomain(host, "host-five.example");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Example: for domain b.example, host a.b.example matches through the dot suffix, while
     * xb.example does not match.
     */
    private static boolean isHostOrSubdomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Adds the time since onResume only when a resume is being counted, so a pause after
        // finish has already added the time adds nothing more.
        if (resumedAt > 0 && stayDuration != null) {
            stayDuration.setDuration(stayDuration.getDuration() + (System.currentTimeMillis() - resumedAt));
            resumedAt = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumedAt = System.currentTimeMillis();
    }

    @Override
    public void finish() {
        // finish may run more than once (back button, failed request, empty play info); setting
        // stayDuration to null makes only the first call save it.
        super.finish();

        if (cdTimer != null) {
            cdTimer.cancel();
        }

        if (stayDuration != null) {
            if (resumedAt > 0) {
                stayDuration.setDuration(stayDuration.getDuration() + (System.currentTimeMillis() - resumedAt));
                resumedAt = 0;
            }

            stayDuration.setFinished(true);
            AppSettings.getInstance(this).saveStayDuration(stayDuration);
            stayDuration = null;
        }
    }

    public final class JsInterface {
        /**
         * Holds the previous countdown value so the hint shows only on a change from 0 to
         * positive. Example: 0, 5, 4, 0, 3 shows the hint at 5 and at 3; text that fails parsing
         * leaves the value unchanged.
         */
        int lastCdTime = 0;

        @JavascriptInterface
        public void showSource(String html) {
        }

        @JavascriptInterface
        public void getCdTime(String cdTime) {
            try {
                int cd = Integer.parseInt(cdTime);
                if (cd > 0 && lastCdTime == 0) {
                    // Methods called from page script do not run on the main thread, so the view
                    // change is posted to it.
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            showHint();
                        }
                    });
                }
                lastCdTime = cd;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call schedules its own hide after 15000 ms, so a second hint within that window can be
     * hidden early by the first call's timer.
     */
    public void showHint() {
        SoundPlayer.play(R.raw.iqiyi_hint);
        hintContainer.setVisibility(View.VISIBLE);
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                hideHint();
            }
        }, 1000 * 15);
    }

    public void hideHint() {
        hintContainer.setVisibility(View.GONE);
    }
}
