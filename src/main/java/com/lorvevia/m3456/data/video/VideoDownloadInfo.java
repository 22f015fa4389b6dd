package com.lorvevia.m3456.data.video;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

/**
 * A video kept on local storage, one row per video id. It stores the video's own fields so the
 * file can be played and listed offline.
 * source: 0 (the default) for a video the user downloaded; the player stores files kept from
 * online play with 1, or with 2 for a download_type 2 video (those expire after 13 days and are
 * not counted as downloads).
 * updateTime is the last time the file was stored or played, in ms.
 */
@DatabaseTable(tableName = "VideoDownloadInfo")
public class VideoDownloadInfo {
    public static String TABLE_NAME = "VideoDownloadInfo";

    /**
     * The video id, supplied by the caller.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String image;
    /**
     * The video's resource when created; the player replaces it with "proxycache:<mark>" for
     * files kept from online play.
     */
    @DatabaseField
    private String resource;
    @DatabaseField
    private String singer;
    @DatabaseField
    private int authorize;
    @DatabaseField
    private int play_count;
    @DatabaseField
    private int age_type;
    @DatabaseField
    private int copyright_type;
    @DatabaseField
    private String copyright_name;
    @DatabaseField
    private String iqiyi_fileid;
    @DatabaseField
    private int download_type;
    @DatabaseField
    private String video_local_path;
    @DatabaseField(index = true)
    private boolean is_finished;
    @DatabaseField
    private int source;
    @DatabaseField
    private long updateTime;

    /**
     * No-argument constructor used by ORMLite when it reads rows.
     */
    public VideoDownloadInfo() {
    }

    /**
     * A not yet finished record for the video, with no local path, source 0 and the current time
     * as updateTime.
     */
    public static VideoDownloadInfo createVideoDownloadInfoByVideoModel(VideoModel videoModel) {
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.id = videoModel.getId();
        info.name = videoModel.getName();
        info.image = videoModel.getImage();
        info.resource = videoModel.getResource();
        info.singer = videoModel.getSinger();
        info.authorize = videoModel.getAuthorize();
        info.play_count = videoModel.getPlayCount();
        info.age_type = videoModel.getAgeType();
        info.copyright_type = videoModel.getCopyrightType();
        info.copyright_name = videoModel.getCopyrightName();
        info.iqiyi_fileid = videoModel.getIqiyiFileid();
        info.download_type = videoModel.getDownload_type();
        info.updateTime = System.currentTimeMillis();
        return info;
    }

    /**
     * The stored video as a VideoModel, for lists and the player.
     */
    public VideoModel getViewModel() {
        VideoModel videoModel = new VideoModel(id, name, image, resource, singer, authorize, play_count,
                age_type, copyright_type, copyright_name, iqiyi_fileid);
        videoModel.setDownload_type(download_type);
        return videoModel;
    }

    /**
     * True when the local file is still there.
     */
    public boolean isExist() {
        return !TextUtils.isEmpty(video_local_path) && new File(video_local_path).exists();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getDownload_type() {
        return download_type;
    }

    public String getVideo_local_path() {
        return video_local_path;
    }

    public void setVideo_local_path(String video_local_path) {
        this.video_local_path = video_local_path;
    }

    public boolean is_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
