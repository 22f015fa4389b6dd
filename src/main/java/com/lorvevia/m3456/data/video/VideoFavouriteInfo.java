/*
 * Stores a favourited video as one ORMLite row keyed by the video id, so a video can be held at
 * most once. Rows are built either from a VideoModel or from a FavoriteSongInfo. getVideoModel
 * turns a row back into a VideoModel using the same eleven values the full constructor takes.
 */
package com.lorvevia.m3456.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvevia.m3456.data.FavoriteSongInfo;

/**
 * 最近收藏
 */
@DatabaseTable(tableName = "VideoFavouriteInfo")
public class VideoFavouriteInfo {
    /**
     * Matches the tableName in the annotation above; both must name the same table.
     */
    public static String TABLE_NAME = "VideoFavouriteInfo";

    /**
     * 音乐ID
     */
    @DatabaseField(id = true, index = true, unique = true)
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
    /**
     * Stays null for rows made from a FavoriteSongInfo, which supplies no singer.
     */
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
    private int playCount;
    /**
     * 年龄类型
     */
    @DatabaseField
    private int ageType;
    /**
     * 版权类型
     */
    @DatabaseField
    private int copyrightType;
    /**
     * 版权方
     */
    @DatabaseField
    private String copyrightName;

    /**
     * Filled by the two factories from VideoModel.getIqiyiFileid() or
     * FavoriteSongInfo.getSong_iqiyi_fileid().
     */
    @DatabaseField
    private String iqiyiFileid;

    /**
     * Sets every column, including the id that ORMLite uses as the primary key; the arguments
     * follow the field order.
     */
    public VideoFavouriteInfo(int id, String name, String image, String resource, String singer, int authorize, int playCount, int ageType, int copyrightType, String copyrightName, String iqiyiFileid) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.playCount = playCount;
        this.ageType = ageType;
        this.copyrightType = copyrightType;
        this.copyrightName = copyrightName;
        this.iqiyiFileid = iqiyiFileid;
    }

    /**
     * ORMLite needs this constructor to build objects when it reads rows.
     */
    public VideoFavouriteInfo() {
    }

    /**
     * Copies all eleven values from the model's getters; the model is dereferenced straight away,
     * so a null argument throws NullPointerException.
     */
    public static VideoFavouriteInfo createFavouriteVideoInfo(VideoModel videoModel) {
        VideoFavouriteInfo videoFavouriteInfo = new VideoFavouriteInfo(videoModel.getId(), videoModel.getName(), videoModel.getImage(), videoModel.getResource(), videoModel.getSinger()
                , videoModel.getAuthorize(), videoModel.getPlayCount(), videoModel.getAgeType(), videoModel.getCopyrightType(), videoModel.getCopyrightName(), videoModel.getIqiyiFileid());
        return videoFavouriteInfo;
    }

    /**
     * Maps song fields onto video columns: song_name becomes name, song_image becomes image and
     * song_url becomes resource. The song supplies no singer or authorize value here, so singer is
     * null and authorize is -1, and the remaining fields come from the matching song getters. A
     * null argument throws NullPointerException.
     */
    public static VideoFavouriteInfo createFavouriteVideoInfo(FavoriteSongInfo favoriteSongInfo) {
        VideoFavouriteInfo videoFavouriteInfo = new VideoFavouriteInfo(favoriteSongInfo.getId(), favoriteSongInfo.getSong_name(), favoriteSongInfo.getSong_image(), favoriteSongInfo.getSong_url(), null
                , -1, favoriteSongInfo.getSong_play_count(), favoriteSongInfo.getSong_age_type(), favoriteSongInfo.getSong_copy_right_type(), favoriteSongInfo.getCopyright_name(), favoriteSongInfo.getSong_iqiyi_fileid());
        return videoFavouriteInfo;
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
        return iqiyiFileid;
    }

    public void setIqiyiFileid(String iqiyiFileid) {
        this.iqiyiFileid = iqiyiFileid;
    }

    /**
     * Labels the output Videos rather than the class name and prints every column, for logging.
     */
    @Override
    public String toString() {
        return "Videos{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", resource='" + resource + '\'' +
                ", singer='" + singer + '\'' +
                ", authorize=" + authorize +
                ", playCount=" + playCount +
                ", ageType=" + ageType +
                ", copyrightType=" + copyrightType +
                ", copyrightName='" + copyrightName + '\'' +
                ", iqiyiFileid='" + iqiyiFileid + '\'' +
                '}';
    }


    /**
     * Builds the model from the getters in the same order the VideoModel factory read them, so the
     * eleven stored values go back in the positions they came from.
     */
    public VideoModel getVideoModel() {
        VideoModel videoModel = new VideoModel(getId(),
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
}
