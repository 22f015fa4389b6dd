/*
 * Persists one click on a video through ORMLite: createVideoClickInfo copies a VideoModel's fields
 * into a new row and stamps it with the current time, and getVideoModel turns a stored row back
 * into a VideoModel. The generated gid is the primary key, while the video id is only indexed, so
 * the same video can be stored once per click. Equality and hashing use the video id alone, so
 * rows for repeated clicks on one video compare equal in collections.
 */
package com.lorvevia.m3456.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "VideoClickInfo")
public class VideoClickInfo implements Serializable{
    /**
     * Holds the same text as the tableName in the annotation above; query code that builds table
     * names from this field and the mapped table agree only while both stay the same.
     */
    public static String TABLE_NAME = "VideoClickInfo";

    /**
     * Left at 0 by the constructors; ORMLite fills it in on insert because generatedId is set, and
     * equals never compares it.
     */
    @DatabaseField(generatedId = true)
    private int gid;

    /**
     * 音乐ID
     */
    @DatabaseField(index = true)
    private int id;
    /**
     * 音乐名称
     */
    @DatabaseField
    private String name;
    /**
     * 音乐图片
     */
    @DatabaseField
    private String image;

    /**
     * 音乐地址
     */
    @DatabaseField
    private String resource;
    @DatabaseField
    private String singer;
    /**
     * 版权
     */
    @DatabaseField
    private int authorize;
    /**
     * 播放量
     */
    @DatabaseField
    private int play_count;
    /**
     * 年龄类型
     */
    @DatabaseField
    private int age_type;
    /**
     * 版权类型
     */
    @DatabaseField
    private int copyright_type;
    /**
     * 版权方
     */
    @DatabaseField
    private String copyright_name;

    @DatabaseField
    private String iqiyi_fileid;

    /**
     * Copied from VideoModel.getIndex() by the factory but not handed back by getVideoModel, so it
     * can only be read here through getIndex.
     */
    @DatabaseField
    private int index;

    /**
     * Milliseconds since the epoch, as returned by System.currentTimeMillis() when the factory
     * builds the row.
     */
    @DatabaseField
    private long click_time;

    /**
     * ORMLite needs this no-argument constructor to create objects when it reads rows back.
     */
    public VideoClickInfo() {
    }

    public VideoClickInfo(int id, String name, String image, String resource, String singer, int authorize, int play_count, int age_type, int copyright_type, String copyright_name, String iqiyi_fileid, int index, long click_time) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.play_count = play_count;
        this.age_type = age_type;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.iqiyi_fileid = iqiyi_fileid;
        this.index = index;
        this.click_time = click_time;
    }

    /**
     * Returns null for a null model instead of throwing; otherwise every field comes from the
     * model's getters, and the click time is taken at the moment of the call.
     */
    public static VideoClickInfo createVideoClickInfo(VideoModel videoModel) {
        if (videoModel == null)
            return null;
        VideoClickInfo videoClickInfo = new VideoClickInfo(videoModel.getId(), videoModel.getName(), videoModel.getImage(), videoModel.getResource(), videoModel.getSinger()
                , videoModel.getAuthorize(), videoModel.getPlayCount(), videoModel.getAgeType(), videoModel.getCopyrightType(), videoModel.getCopyrightName(), videoModel.getIqiyiFileid(), videoModel.getIndex(), System.currentTimeMillis());
        return videoClickInfo;
    }



    /**
     * Passes eleven fields to VideoModel; gid, index and click_time are not carried over, so the
     * index stored in the row is not passed on.
     */
    public VideoModel getVideoModel() {
        VideoModel videoModel=new VideoModel(getId(),
                getName(),
                getImage(),
                getResource(),
                getSinger(),
                getAuthorize(),
                getPlayCount(),
                getAgeType(),
                getCopyrightType(),
                getCopyrightName(),
                getIqiyiFileid());
        return videoModel;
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

    public int getPlayCount() {
        return play_count;
    }

    public void setPlayCount(int play_count) {
        this.play_count = play_count;
    }

    public int getAgeType() {
        return age_type;
    }

    public void setAgeType(int age_type) {
        this.age_type = age_type;
    }

    public int getCopyrightType() {
        return copyright_type;
    }

    public void setCopyrightType(int copyright_type) {
        this.copyright_type = copyright_type;
    }

    public String getCopyrightName() {
        return copyright_name;
    }

    public void setCopyrightName(String copyright_name) {
        this.copyright_name = copyright_name;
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

    public String getIqiyiFileid() {
        return iqiyi_fileid;
    }

    public void setIqiyiFileid(String iqiyi_fileid) {
        this.iqiyi_fileid = iqiyi_fileid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getClick_time() {
        return click_time;
    }

    public void setClick_time(long click_time) {
        this.click_time = click_time;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    /**
     * Two clicks match whenever their video ids match, whatever their gid or click_time; for
     * example, rows with gid 3 and gid 9 that both hold id 42 are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof VideoClickInfo) {
            VideoClickInfo dt = (VideoClickInfo) obj;
            if((dt == null)||(dt.id != this.id)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the video id, so objects that equals treats as the same also share a hash.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
