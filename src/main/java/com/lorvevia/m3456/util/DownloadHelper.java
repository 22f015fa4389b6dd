package com.lorvevia.m3456.util;

import android.text.TextUtils;

import com.lorvevia.AppContext;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.PlayInfo;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.download.DownloadTask;
import com.lorvevia.m3456.holder.DownloadInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Video downloads started from the download buttons of the lists.
 * <p>
 * A button marks its video with addDownloading as soon as it is tapped and ignores further taps
 * while isDownloading is true; the mark is cleared when the download ends (or, by the lists, when
 * a progress event says it has finished).
 * <p>
 * startDownload / startDownloadByUrl build the DownloadTask (the caller enqueues it in the
 * DownloadManager). While it runs, the video's VideoDownloadInfo row (source 0, "downloaded by
 * the user") is written when the file size is known and marked finished at the end, and a
 * holder.DownloadInfo is posted on the EventBus at the start, on progress and at the end:
 * downloadedSize of totalSize bytes, downloadedSize >= totalSize when finished, -1 when failed.
 */
public class DownloadHelper {
    /** VideoDownloadInfo.source of a video the user downloaded. */
    static final int SOURCE_DOWNLOAD = 0;

    private static final Set<Integer> downloading = new HashSet<>();

    public static void addDownloading(int videoId) {
        synchronized (downloading) {
            downloading.add(videoId);
        }
    }

    public static boolean isDownloading(int videoId) {
        synchronized (downloading) {
            return downloading.contains(videoId);
        }
    }

    public static void removeDownloading(int videoId) {
        synchronized (downloading) {
            downloading.remove(videoId);
        }
    }

    /**
     * A task for the play info's video file, or null when there is nothing downloadable: no
     * section, or a video split into several sections (one file cannot hold them).
     */
    public static DownloadTask startDownload(VideoModel video, PlayInfo playInfo) {
        if (video == null) {
            return null;
        }
        PlayInfo.Section[] sections = playInfo == null ? null : playInfo.getSections();
        if (sections == null || sections.length != 1 || sections[0] == null) {
            onDownloadFailed(video.getId(), null);
            return null;
        }
        return startDownloadByUrl(video, sections[0].getUrl());
    }

    /**
     * A task downloading url as the file of video, or null for an empty url.
     */
    public static DownloadTask startDownloadByUrl(final VideoModel video, final String url) {
        if (video == null) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            onDownloadFailed(video.getId(), url);
            return null;
        }
        final int videoId = video.getId();
        final DownloadTask task = DownloadTask.forVideo(video, url, null);
        task.setListener(new DownloadTask.Callback() {
            @Override
            public void onStarted(int size) {
                VideoDownloadInfo info = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(video);
                info.setIs_finished(false);
                info.setVideo_local_path(task.getPath());
                info.setSource(SOURCE_DOWNLOAD);
                info.setUpdateTime(System.currentTimeMillis());
                saveRow(info);
                post(new DownloadInfo(url, videoId, 0, size, 0));
            }

            @Override
            public void onProgress(int progress, int total) {
                post(new DownloadInfo(url, videoId, progress, total, 0));
            }

            @Override
            public void onCompleted(int size) {
                VideoDownloadInfo info = findRow(videoId);
                if (info == null) {
                    info = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(video);
                    info.setSource(SOURCE_DOWNLOAD);
                }
                info.setVideo_local_path(task.getPath());
                info.setIs_finished(true);
                info.setUpdateTime(System.currentTimeMillis());
                saveRow(info);
                removeDownloading(videoId);
                post(new DownloadInfo(url, videoId, size, size, 0));
                // The offline album list groups downloads by album.
                fetchAlbumByVideoId(videoId);
            }

            @Override
            public void onFailed(int size) {
                VideoDownloadInfo info = findRow(videoId);
                // A finished download of this video (an earlier one) is kept.
                if (info != null && !info.is_finished() && task.getPath().equals(info.getVideo_local_path())) {
                    deleteRow(info);
                }
                new File(task.getPath()).delete();
                onDownloadFailed(videoId, url);
            }
        });
        return task;
    }

    /**
     * Looks up the album of the video and stores it (with the video among its related videos) in
     * the local album table, which the offline album list reads. Failures are ignored: the video
     * is still listed on its own.
     */
    public static void fetchAlbumByVideoId(final int videoId) {
        RetrofitAdapter.getInstance().create(VideoAPI.class).getAlbumByVideoId(videoId).enqueue(new BaseApiListener<Album>() {
            @Override
            protected void onApiSuccess(Album album) {
                if (album != null) {
                    album.setUpdateTime(System.currentTimeMillis());
                    album.saveAndUpdateSelf(AppContext.getApplication(), videoId);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
            }
        });
    }

    private static void onDownloadFailed(int videoId, String url) {
        removeDownloading(videoId);
        post(new DownloadInfo(url, videoId, -1, 0, 0));
    }

    private static VideoDownloadInfo findRow(int videoId) {
        try {
            return LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void saveRow(VideoDownloadInfo info) {
        try {
            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteRow(VideoDownloadInfo info) {
        try {
            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().delete(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void post(DownloadInfo info) {
        EventBus.getDefault().post(info);
    }
}
