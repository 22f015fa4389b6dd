/*
 * Finishes a download from the play-info API response when the direct URL look-up has failed. A
 * response with no sections, a failed task, a rejected enqueue or an API failure all clear the
 * downloading mark for the video. A failure with a message also shows that message in a toast. On
 * success the row's download icon switches to the downloading image, as in DownloadPlayerCallback.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorvevia.AppContext;
import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.data.video.PlayInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.download.DownloadTask;
import com.lorvevia.m3456.util.DownloadHelper;

class PlayInfoCallback extends BaseApiListener {
    final DownloadPlayerCallback callback;
    final VideoModel video;

    PlayInfoCallback(DownloadPlayerCallback callback, VideoModel video) {
        this.callback = callback;
        this.video = video;
    }

    @Override
    protected void onApiSuccess(Object object) {
        // The response object is cast without a check, so the API listener must deliver a PlayInfo
        // here.
        handlePlayInfo((PlayInfo) object);
    }

    protected void handlePlayInfo(PlayInfo playInfo) {
        // Null info, null sections and an empty sections array are treated alike: nothing to
        // download.
        if (playInfo == null || playInfo.getSections() == null || playInfo.getSections().length <= 0) {
            DownloadHelper.removeDownloading(video.getId());
            return;
        }
        DownloadTask downloadTask = DownloadHelper.startDownload(video, playInfo);
        // Only the first section's URL is stored on the video; the adapter uses this URL to find
        // the queued task when the row is bound again.
        video.setDownloadUrl(playInfo.getSections()[0].getUrl());
        if (downloadTask != null && DownloadManager.getInstance().enqueue(downloadTask)) {
            callback.runnable.helper.holder.downloadImage.setVisibility(View.VISIBLE);
            callback.runnable.helper.holder.downloadBar.setVisibility(View.GONE);
            callback.runnable.helper.holder.downloadImage.setImageResource(R.drawable.phone_downloading);
        } else {
            DownloadHelper.removeDownloading(video.getId());
        }
    }

    @Override
    protected void onApiFailure(ApiErrorMessage apiError) {
        DownloadHelper.removeDownloading(video.getId());
        // The downloading mark is already cleared, so a failure without a message ends silently.
        if (apiError == null || TextUtils.isEmpty(apiError.getMessage())) {
            return;
        }
        Toast.makeText(AppContext.getApplication(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
