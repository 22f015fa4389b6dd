/*
 * A share panel for a video, with WeChat chat, WeChat Moments, QQ and Weibo targets. Construction
 * inflates the layout, binds the click handlers, keeps the context if it is an Activity, and
 * starts hidden. setVideo stores the video's share payload. Each target handler disables its
 * button, then either toasts that the app is missing or shares, logs an analytics event under
 * eventSource, and hides the panel.
 */
package com.lorvevia.m3456.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Share;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.share.QqShare;
import com.lorvevia.m3456.share.WeiboShare;
import com.lorvevia.m3456.share.WxShare;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;

public class VideoShareView extends LinearLayout {
    /**
     * Share payload from the last setVideo call; it stays null until then and is handed to every
     * share target.
     */
    private Share share;

    private String eventSource = "video.player";
    /**
     * Null when the view was built with a non-Activity context; every share button then only
     * disables itself.
     */
    private Activity activity;

    public VideoShareView(Context context) {
        super(context);
        init();
    }

    public VideoShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_share, this);

        ButterKnife.bind(this);

        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }

        // The panel starts GONE, and nothing in this class makes it visible again.
        hide();
    }

    public void setVideo(VideoModel videoModel) {
        this.share = videoModel.getShare();
    }

    // share to wechat
    @OnClick(R.id.share_wechat)
    public void shareToWechat(View view) {
        // The button is disabled before the installed check, so it stays disabled even when a
        // toast appears instead of a share.
        AppUtils.disableViewLong(view);
        if (null != activity) {
            if (!WxShare.create(activity).isInstalled()) {
                Toast.makeText(activity, "您的设备上没有安装微信客户端，无法进行分享", Toast.LENGTH_SHORT).show();
            } else {
                // Like the other three targets, a WeChat chat share hides the panel afterwards.
                WxShare.create(activity).share(share, false);
                Analytics.trackEvent(eventSource, "share.via.wechat.chat");
                hide();
            }
        }
    }

    // share to wechat moments
    @OnClick(R.id.share_moment)
    public void shareToMoment(View view) {
        AppUtils.disableViewLong(view);
        if (null != activity) {
            if (!WxShare.create(activity).isInstalled()) {
                Toast.makeText(activity, "您的设备上没有安装微信客户端，无法进行分享", Toast.LENGTH_SHORT).show();
            } else {
                // The boolean picks the WeChat scene: false for the chat share above, true here
                // for Moments.
                WxShare.create(activity).share(share, true);
                Analytics.trackEvent(eventSource, "share.via.wechat.moment");
                hide();
            }
        }
    }

    // share to qq friends
    @OnClick(R.id.share_qq)
    public void shareToQQ(View view) {
        AppUtils.disableViewLong(view);
        if (null != activity) {
            if (!QqShare.isQqInstalled(activity)) {
                Toast.makeText(activity, "您的设备上没有安装QQ客户端，无法进行分享", Toast.LENGTH_SHORT).show();
            } else {
                // QQ uses a singleton and a static installed check, while WeChat builds a new
                // share helper for each check and for each share.
                QqShare.getInstance().shareLink(activity, share);
                Analytics.trackEvent(eventSource, "share.via.qq.chat");
                hide();
            }
        }
    }

    // share to weibo
    @OnClick(R.id.share_weibo)
    public void shareToWeibo(View view) {
        AppUtils.disableViewLong(view);
        if (null != activity) {
            if (!WeiboShare.getInstance(activity).isWeiboInstalled()) {
                Toast.makeText(activity, "您的设备上没有安装微博客户端，无法进行分享", Toast.LENGTH_SHORT).show();
            } else {
                WeiboShare.getInstance(activity).share(share);
                Analytics.trackEvent(eventSource, "share.via.weibo");
                hide();
            }
        }
    }

    /**
     * GONE also removes the panel from layout, not just from view.
     */
    private void hide() {
        setVisibility(GONE);
    }
}
