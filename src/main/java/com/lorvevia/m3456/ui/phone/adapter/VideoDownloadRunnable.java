/*
 * Starts a download for the tapped video unless a finished copy is already stored. It marks the id
 * as downloading before anything else. It then looks for a finished download row for that id in
 * the local database. If none exists, or the first match's file is gone, it asks IqiyiUrlFetcher
 * for a URL and lets DownloadPlayerCallback continue. Otherwise it clears the mark straight away.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.app.ui.phone.player.IqiyiUrlFetcher;
import com.lorvevia.m3456.util.DownloadHelper;

import java.util.HashMap;
import java.util.List;

class VideoDownloadRunnable implements Runnable {
    final VideoAdapterClickHelper helper;

    VideoDownloadRunnable(VideoAdapterClickHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        int videoId = helper.videoId;
        // Marking comes first so that repeat taps are ignored by VideoAdapterClickHelper while the
        // database check and the fetch are running.
        DownloadHelper.addDownloading(videoId);
        LocalDatabaseHelper databaseHelper = LocalDatabaseHelper.getHelper();
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("id", videoId);
        queryParams.put("is_finished", true);
        // Matches rows with this id and is_finished true; only the first result is checked for its
        // file on disk.
        List<VideoDownloadInfo> listDownload = databaseHelper.getDownloadVideosDAO().queryForFieldValues(queryParams);
        //如果下载完成 且存在 不用重新请求
        if (listDownload == null || listDownload.size() <= 0 || !listDownload.get(0).isExist()) {
            new IqiyiUrlFetcher(helper.video, new DownloadPlayerCallback(this)).startFetch();
        } else {
            DownloadHelper.removeDownloading(videoId);
        }
    }
}
