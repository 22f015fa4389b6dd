/*
 * Builds its views in code, configures a WebView and loads the url passed by start.
 * createContentView assigns the title, progress bar and WebView fields, which onCreate then wires
 * up: settings, the JavaScript bridge, a client that routes non-web links through openOutside, and
 * a chrome client that drives the progress bar and title. The Activity's resume, pause and back
 * presses are passed on to the WebView, and onDestroy detaches and destroys it.
 */
package com.lorvevia.m3456.ui.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.AppUtils;

/**
 * Shows one web page with a back bar and a title. The title is the one given to start, or else
 * the page's own title. JavaScript is on and JsInteration is the page's bridge (window.android).
 * http and https links stay in the page; any other link goes to AppUtils (app routes, market,
 * APK downloads, these only from the site the app opened) or to the system.
 */
public class WebActivity extends BaseActivity {
    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Set once in onCreate and read by onReceivedTitle, so a given title is never replaced by the
     * page's.
     */
    private boolean fixedTitle;

    public static void start(Context context, String url) {
        start(context, url, null);
    }

    /**
     * A null context or an empty url starts nothing. A null or empty title shows the page title.
     */
    public static void start(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a non-Activity context, such as the application, requires a
        // new task on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: it assigns titleView, progressBar and webView, which the rest of
        // onCreate uses.
        setContentView(createContentView());

        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // For example, a title of "Help" keeps "Help" in the bar; a null or "" title leaves the
        // bar blank until the page reports its own title.
        fixedTitle = !TextUtils.isEmpty(title);
        if (fixedTitle) {
            titleView.setText(title);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Registered before loadUrl so the first page already finds the bridge.
        webView.addJavascriptInterface(new JsInteration(this, webView), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning true stops the WebView from loading the link itself; false lets it
                // load in place.
                return openOutside(link);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once loading reaches 100 and shown again when a later load reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (!fixedTitle && pageTitle != null) {
                    titleView.setText(pageTitle);
                }
            }
        });

        // An intent without a url ends the activity.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Returns false for http and https, which the WebView loads itself.
     */
    private boolean openOutside(String link) {
        if (link == null || link.startsWith("http://") || link.startsWith("https://")) {
            return false;
        }
        int linkType = AppUtils.getLinkType(link);
        // 24 download://, 25 app route, 26 market://
        if (linkType == 24 && !JsInteration.onOpenedSite(webView)) {
            return true;
        }
        if (linkType == 24 || linkType == 25 || linkType == 26) {
            AppUtils.openLink(this, link);
        } else {
            AppUtils.openUrl(this, link);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before leaving the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView's page activity, which onPause stopped while the activity was
        // hidden.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the WebView before the activity pauses.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            // The WebView is removed from its parent first so it is no longer attached when
            // destroyed. The field is then nulled, which is why onBackPressed checks it for null.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private View createContentView() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(this);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(getResources().getColor(R.color.main_color));
        ImageView backView = new ImageView(this);
        backView.setImageResource(R.drawable.icon_common_back);
        backView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backView.setOnClickListener(v -> onBackPressed());
        topBar.addView(backView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        // A right margin the width of the back button keeps the title centred on the whole bar.
        titleParams.rightMargin = dp(48);
        topBar.addView(titleView, titleParams);
        content.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        content.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3)));

        webView = new WebView(this);
        // Zero height with weight 1 gives the WebView all the space left under the bar and the
        // progress bar.
        content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return content;
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density; for example, dp(48) is 96 px at density
        // 2.0. The cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
