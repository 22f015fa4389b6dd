/*
 * Receives the result of the stream URL look-up started by VideoDownloadRunnable and turns it into
 * a queued download. A ready URL is made into a DownloadTask and enqueued. A failed look-up falls
 * back to the play-info API through PlayInfoCallback. Each path that ends without a queued task
 * clears the downloading mark set on the video id. On success the row's download icon switches to
 * the downloading image.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.lorvevia.R;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.download.DownloadTask;
import com.lorvevia.app.ui.phone.player.IqiyiUrlFetcher;
import com.lorvevia.app.ui.phone.player.PlayerCallback;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.DownloadHelper;

class DownloadPlayerCallback implements PlayerCallback {
    final VideoDownloadRunnable runnable;

    DownloadPlayerCallback(VideoDownloadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onError(@NonNull VideoModel video, IqiyiUrlFetcher.FetchError error) {
        // Fallback when the URL fetcher fails: play info is requested for the current player mode
        // and quality, and PlayInfoCallback finishes the download from its sections.
        VideoAPI videoAPI = RetrofitAdapter.getInstance().create(VideoAPI.class);
        videoAPI.getPlayInfo(video.getId(), AppUtils.getPlayerMode(), AppUtils.getQualityLabel())
                .enqueue(new PlayInfoCallback(this, video));
    }

    @Override
    public void onUrlReady(@NonNull VideoModel video, @NonNull String videoUrl, String filePath) {
        if (TextUtils.isEmpty(videoUrl)) {
            DownloadHelper.removeDownloading(video.getId());
            return;
        }
        DownloadTask downloadTask = DownloadHelper.startDownloadByUrl(video, videoUrl);
        // Stored even when no task is built; VideoListAdapter uses this URL with
        // DownloadManager.hasTask to show the downloading icon when the row is bound again.
        video.setDownloadUrl(videoUrl);
        // A null task or a rejected enqueue both count as failure, so the id is unmarked and the
        // row can be tapped again.
        if (downloadTask != null && DownloadManager.getInstance().enqueue(downloadTask)) {
            runnable.helper.holder.downloadImage.setVisibility(View.VISIBLE);
            runnable.helper.holder.downloadBar.setVisibility(View.GONE);
            runnable.helper.holder.downloadImage.setImageResource(R.drawable.phone_downloading);
        } else {
            DownloadHelper.removeDownloading(video.getId());
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onCancel(@NonNull VideoModel video) {
        DownloadHelper.removeDownloading(video.getId());
    }
}
