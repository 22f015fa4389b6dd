/*
 * Frees movie storage until more than 50 MB is available, in two stages. If space is at or below
 * that floor, it first deletes the whole download directory passed in. If space is still short, it
 * deletes downloaded videos recorded in the local database, least recently updated first, removing
 * each file and its record and rechecking space after each one. The result tells whether space
 * ended above the floor.
 */
package com.lorvevia.m3456.util;

import android.app.Activity;
import android.os.Environment;

import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheCleaner {
    // 缓存保留的最小空间， 50mb ，单位Byte
    private static final int MIN_HOLD_STORAGE = 50 * 1024 * 1024;

    /**
     * 移除缓存
     */
    public static boolean trimCache(File downloadDir, Activity activity){
        if (StorageUtils.getAvailableSpace(activity, Environment.DIRECTORY_MOVIES) <= MIN_HOLD_STORAGE){ //缓存空间不足，移除所有缓存
            AppUtils.deleteFile(downloadDir);
        }
        // Read again because the directory deletion above may have changed the figure.
        long availableSpace = StorageUtils.getAvailableSpace(activity, Environment.DIRECTORY_MOVIES);
        if (availableSpace <= MIN_HOLD_STORAGE){ //移除完所有缓存任然不够，从已下载列表开始移除，直到空间充足
            try {
                // Ascending order on updateTime puts the least recently updated records first, so
                // those are removed first.
                List<VideoDownloadInfo> infos = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder().orderBy("updateTime", true).query();
                List<VideoDownloadInfo> downloadInfos = new ArrayList<>();
                for (VideoDownloadInfo info : infos) {
                    // Only records whose source is 1 or 2 can be removed; all other records stay.
                    if (info.getSource() == 1 || info.getSource() == 2){
                        downloadInfos.add(info);
                    }
                }
                while (downloadInfos.size() > 0 && availableSpace <= MIN_HOLD_STORAGE) {
                    VideoDownloadInfo info = downloadInfos.get(0);
                    downloadInfos.remove(0);
                    // A failure on one record is logged and the loop moves on, still rechecking
                    // space before the next record.
                    try {
                        File file = new File(info.getVideo_local_path());
                        file.delete();
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().delete(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    availableSpace = StorageUtils.getAvailableSpace(activity, Environment.DIRECTORY_MOVIES);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Measured afresh, so this is true only if the deletions brought space above the floor.
        return StorageUtils.getAvailableSpace(activity, Environment.DIRECTORY_MOVIES) > MIN_HOLD_STORAGE;
    }
}
