/*
 * A full-screen popup that lets the user pick a share channel and then carries out the share. The
 * constructor inflates the layout, binds its views and makes visible the buttons for the channels
 * it is given. Each channel handler calls AppUtils.disableViewLong on the tapped view and shares
 * content. That content is the Share given at construction when it is non-null, otherwise the
 * matching item from shareProvider. The handler then logs an analytics event tagged with from and
 * dismisses the popup. Cancel and the empty area only dismiss and log a cancel event.
 */
package com.lorvevia.m3456.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Share;
import com.lorvevia.m3456.holder.ShareOptionHolder;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.share.QqShare;
import com.lorvevia.m3456.share.WeiboShare;
import com.lorvevia.m3456.share.WxShare;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShareBottomPop extends PopupWindow {

    @BindView(R.id.share_moment)
    View moment;

    @BindView(R.id.share_wechat)
    View wechat;

    @BindView(R.id.share_qq)
    View qq;

    @BindView(R.id.share_qzone)
    View qzone;


    @BindView(R.id.share_weibo)
    View weibo;

    @BindView(R.id.share_link)
    View link;

    /**
     * When non-null, this one Share is used for every channel. When null, each handler asks
     * shareProvider for content specific to that channel.
     */
    private Share share;
    private Activity activity;

    private ShareProvider shareProvider;

    /**
     * Passed as the first argument of every Analytics.trackEvent call in this class. The
     * constructor always overwrites this default.
     */
    private String from = "share";

    public ShareBottomPop(Activity context, Share share, List<ShareChannel> channels, String from) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        this.share = share;
        this.activity = context;
        this.from = from;
        View view = LayoutInflater.from(context).inflate(R.layout.view_share_pop, null);
        setContentView(view);
        // Binding has to come after setContentView and before showShareButtons, because
        // showShareButtons uses the bound fields.
        ButterKnife.bind(this, view);
        showShareButtons(channels);
    }

    private void showShareButtons(List<ShareChannel> channels) {
        // Repeated channels are harmless because each only sets VISIBLE again. A channel missing
        // from the list keeps whatever visibility the layout gives it.
        for (ShareChannel channel : channels) {
            switch (channel) {
                case WECHAT:
                    wechat.setVisibility(View.VISIBLE);
                    break;
                case MOMNET:
                    moment.setVisibility(View.VISIBLE);
                    break;
                case QQ:
                    qq.setVisibility(View.VISIBLE);
                    break;
                case QZONE:
                    qzone.setVisibility(View.VISIBLE);
                    break;
                case WEIBO:
                    weibo.setVisibility(View.VISIBLE);
                    break;
                case LINK:
                    link.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @OnClick({R.id.btn_cancel})
    public void onCancel() {

        dismiss();

        Analytics.trackEvent(from, "share.cancel");
    }

    /**
     * Handles taps on the empty area with the same dismiss and cancel event as the cancel button.
     */
    @OnClick(R.id.empty)
    public void empty() {
        dismiss();
        Analytics.trackEvent(from, "share.cancel");
    }

    ///////////////////////////////////////////////////////////////////////////
    // 微信
    ///////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.share_wechat)
    public void shareToWechat(View view) {
        AppUtils.disableViewLong(view);
        if (share != null) {
            // The second argument is false here and true only in shareToMoment, which tells
            // WxShare whether to target a chat or the moment feed.
            WxShare.create(activity).share(share, false);
        } else {
            WxShare.create(activity).share(shareProvider.getWechatShare(), false);
        }

        Analytics.trackEvent(from, "share.via.wechat.chat");
        dismiss();
    }

    @OnClick(R.id.share_moment)
    public void shareToMoment(View view) {
        AppUtils.disableViewLong(view);
        if (share != null) {
            WxShare.create(activity).share(share, true);
        } else {
            WxShare.create(activity).share(shareProvider.getMomentShare(), true);
        }

        Analytics.trackEvent(from, "share.via.wechat.moment");
        dismiss();
    }


    ///////////////////////////////////////////////////////////////////////////
    // QQ
    ///////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.share_qq)
    public void shareToQQ(View view) {
        AppUtils.disableViewLong(view);
        if (share != null) {
            QqShare.getInstance().shareLink(activity, share);
        } else {
            QqShare.getInstance().shareLink(activity, shareProvider.getQQShare());
        }

        Analytics.trackEvent(from, "share.via.qq.chat");
        dismiss();
    }

    @OnClick(R.id.share_qzone)
    public void shareToQzone(View view) {
        AppUtils.disableViewLong(view);
        if (share != null) {
            // With a fixed Share, QZone uses the same shareLink call as QQ. With the provider, it
            // shares only the image URL taken from getQZoneShare.
            QqShare.getInstance().shareLink(activity, share);
        } else {
            QqShare.getInstance().shareImage(activity, shareProvider.getQZoneShare().getImageUrl());
        }

        Analytics.trackEvent(from, "share.via.qzone");
        dismiss();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 微博
    ///////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.share_weibo)
    public void shareToWeibo(View view) {
        AppUtils.disableViewLong(view);
        if (share != null) {
            WeiboShare.getInstance(activity).share(share);
        } else {
            WeiboShare.getInstance(activity).share(shareProvider.getWeiboShare());
        }

        Analytics.trackEvent(from, "share.via.weibo");

        // Only the Weibo path posts an event. It sends a ShareOptionHolder carrying
        // ShareChannel.WEIBO on the default EventBus before dismissing.
        EventBus.getDefault().post(new ShareOptionHolder(ShareChannel.WEIBO));
        dismiss();
    }

    ///////////////////////////////////////////////////////////////////////////
    // LINK
    ///////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.share_link)
    public void shareToLink(View view) {
        AppUtils.disableViewLong(view);
        // Any exception from the clipboard or the toast is printed and swallowed, so the analytics
        // event and dismiss still run.
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

            if (share != null) {
                // Only the URL of the fixed Share goes to the clipboard, as plain text through
                // ClipboardManager.setText.
                cm.setText(share.getUrl());
            } else {
                cm.setText(shareProvider.getLinkShare());
            }
            Toast.makeText(activity, "链接已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Analytics.trackEvent(from, "share.via.link");
        dismiss();
    }

    /**
     * showShareButtons maps each constant to one button. MOMNET maps to the moment button.
     */
    public enum ShareChannel {
        WECHAT, MOMNET, QQ, QZONE, WEIBO, LINK
    }


    /**
     * Supplies per-channel content when no fixed Share was given. The link channel gets a plain
     * string and the others get a Share. For QZone, only getImageUrl of the returned Share is
     * used.
     */
    public static abstract class ShareProvider {

        public abstract Share getWechatShare();

        public abstract Share getMomentShare();

        public abstract Share getQQShare();

        public abstract Share getQZoneShare();

        public abstract Share getWeiboShare();

        public abstract String getLinkShare();
    }
}
