/*
 * Stores play-history entries in the ORMLite table VideoPlayRecordInfo, keyed by video id.
 * creatVideoPlayRecordInfo copies eleven VideoModel fields into a new record with a local play
 * count of 1. getVideoModel rebuilds a VideoModel from the same fields. Only those fields
 * round-trip; the source's index, grade, duration, content test and download data are dropped.
 */
package com.lorvevia.m3456.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "VideoPlayRecordInfo")
public class VideoPlayRecordInfo {

    public static String TABLE_NAME = "VideoPlayRecordInfo";
    /**
     * Primary key, so the table holds at most one row per video id.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String image;

    @DatabaseField
    private String resource;

    @DatabaseField
    private String singer;

    @DatabaseField
    private int authorize;

    @DatabaseField
    private int playCount;

    @DatabaseField
    private int ageType;

    @DatabaseField
    private int copyrightType;

    @DatabaseField
    private String copyrightName;

    @DatabaseField
    private String iqiyiFileid;

    /**
     * Count kept separately from the playCount copied from the video; it is changed only through
     * its setter or set to 1 by the full constructor.
     */
    @DatabaseField
    private int videoLocalPlayCount;


    /**
     * Starts videoLocalPlayCount at 1 rather than 0.
     */
    public VideoPlayRecordInfo(int id, String name, String image, String resource, String singer, int authorize, int play_count, int age_type, int copyright_type, String copyright_name, String iqiyi_fileid) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.playCount = play_count;
        this.ageType = age_type;
        this.copyrightType = copyright_type;
        this.copyrightName = copyright_name;
        this.iqiyiFileid = iqiyi_fileid;
        this.videoLocalPlayCount = 1;
    }

    /**
     * No-argument constructor that ORMLite uses to build objects when reading rows;
     * videoLocalPlayCount stays 0 until the stored column value is applied.
     */
    public VideoPlayRecordInfo () {

    }
    /**
     * Returns null for a null video. Otherwise it passes each field to the full constructor, so
     * the record starts with videoLocalPlayCount 1.
     */
    public static VideoPlayRecordInfo creatVideoPlayRecordInfo(VideoModel videoModel) {
        if (videoModel == null) {
            return null;
        }
        int id = videoModel.getId();
        int age_type = videoModel.getAgeType();
        int authorize = videoModel.getAuthorize();
        int copyright_type = videoModel.getCopyrightType();
        String copyright_name = videoModel.getCopyrightName();
        String image = videoModel.getImage();
        String iqiyi_fileid = videoModel.getIqiyiFileid();
        String singer = videoModel.getSinger();
        int play_count = videoModel.getPlayCount();
        String name = videoModel.getName();
        String resource = videoModel.getResource();
        VideoPlayRecordInfo VideoPlayRecordInfo = new VideoPlayRecordInfo(id, name, image, resource, singer, authorize, play_count, age_type, copyright_type, copyright_name, iqiyi_fileid);
        return VideoPlayRecordInfo;
    }

    /**
     * Builds a new VideoModel on each call without videoLocalPlayCount. The result has grade 0 and
     * no content test, so its isShow returns true.
     */
    public VideoModel getVideoModel() {
        VideoModel contentModel = new VideoModel(id, name, image, resource, singer, authorize, playCount, ageType, copyrightType, copyrightName, iqiyiFileid);
        return contentModel;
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

    public void setImage(String image) {
        this.image = image;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getAuthorize() {
        return authorize;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getAgeType() {
        return ageType;
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public int getCopyrightType() {
        return copyrightType;
    }

    public void setCopyrightType(int copyrightType) {
        this.copyrightType = copyrightType;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public String getIqiyiFileid() {
        return iqiyiFileid;
    }

    public void setIqiyiFileid(String iqiyiFileid) {
        this.iqiyiFileid = iqiyiFileid;
    }

    public int getVideoLocalPlayCount() {
        return videoLocalPlayCount;
    }

    public void setVideoLocalPlayCount(int videoLocalPlayCount) {
        this.videoLocalPlayCount = videoLocalPlayCount;
    }
}
