/*
 * Handles a tap on a row's download button. It ignores ids already marked as downloading and shows
 * a hint for videos whose download is disabled. Otherwise it logs the click and picks a path by
 * network state. A usable network starts VideoDownloadRunnable at once. Mobile data first asks for
 * parental confirmation and lets DownloadManager force-start the download. When offline, a dialog
 * offers cached playback through DownloadClickListener. The fields hold the values captured when
 * the row was bound, and the download callbacks reach the row's views through holder.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.view.View;
import android.widget.Toast;

import com.lorvevia.R;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.VideoListHolder;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.DownloadHelper;
import com.lorvevia.m3456.util.StatsUploader;
import com.lorvevia.m3456.view.MessageDialog;
import com.lorvevia.m3456.view.UnlockDialog;

/**
 * Helper class used with VideoListAdapter to handle onclick event on download button of each
 * list item.
 */
final class VideoAdapterClickHelper implements View.OnClickListener {
    final VideoListAdapter adapter;
    final int videoId;
    final VideoModel video;
    final int position;
    final VideoListHolder holder;

    VideoAdapterClickHelper(VideoListAdapter adapter, int videoId, VideoModel video, int position,
                            VideoListHolder holder) {
        this.adapter = adapter;
        this.videoId = videoId;
        this.video = video;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Ignores repeat taps while the id is marked: VideoDownloadRunnable marks it for the
        // look-up, until the download ends or the look-up ends without starting one.
        if(DownloadHelper.isDownloading(videoId)){
            return;
        }
        if(video.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE){
            Toast.makeText(adapter.activity, R.string.download_disable_hint, Toast.LENGTH_SHORT).show();
        }else {
            Analytics.trackEventWithValue(adapter.category, "video.download.click", video.getName(), position);
            StatsUploader.logEvent("download", "video", "click");
            // A single runnable is built up front so that either the direct path or the dialog
            // callback runs the same look-up.
            final Runnable runnable = new VideoDownloadRunnable(this);
            if (AppUtils.isNetworkUsable(adapter.activity)) {
                runnable.run();
            } else if (AppUtils.isMobileNetworkUsable(adapter.activity)) {
                new UnlockDialog(adapter.activity, "请确认您是家长", "非 WiFi 缓存将产生流量费用！",
                        v -> allowMobileDataAndRun(runnable, v)).show();
            } else if(AppUtils.isOffline(adapter.activity)){
                new MessageDialog.Builder().setMessage("你的网络连接失败").setTitle("网络提示")
                        .setLayoutId(R.layout.dialog_content).setOkMessage("看离线")
                        .setCancelMessage("取消")
                        .setOkListener(new DownloadClickListener(this)).setCancelListener(null).create(adapter.activity).show();
            }
        }
    }

    /**
     * Force start is set before the runnable, so the enqueue that follows can already use it; the
     * view argument is unused, matching the dialog's listener shape.
     */
    static void allowMobileDataAndRun(Runnable runnable, View view) {
        DownloadManager.getInstance().setForceStart(true);
        runnable.run();
    }
}
