/*
 * Describes one video both as an ORMLite row in the VideoInfo table and as an in-memory object
 * with extra non-persisted state such as grade, duration, content test and download data. Equality
 * and hashing rest only on id, so copies with the same id count as one video. Negative ids mark
 * placeholders. isShow combines the content-test gate with a grade check against the current
 * Device, and getShare turns the video into a Share.
 */
package com.lorvevia.m3456.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvevia.R;
import com.lorvevia.AppContext;
import com.lorvevia.m3456.data.ContentTest;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.data.Share;

import java.io.Serializable;

@DatabaseTable(tableName = "VideoInfo")
public class VideoModel implements Serializable {

    public static String TABLE_NAME = "VideoInfo";

    private int type;
    /**
     * Primary key of the table and the sole input to equals and hashCode.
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
    private int play_count;

    @DatabaseField
    private int age_type;

    @DatabaseField
    private int copyright_type;

    @DatabaseField
    private String copyright_name;

    @DatabaseField
    private String singer;

    @DatabaseField
    private int authorize;

    @DatabaseField
    private String iqiyi_fileid;

    @DatabaseField
    private int index;

    int copyright_sensitive = 0;
    private float duration;// 视频播放时长
    int grade;
    /**
     * Id of a content test gating this video; null means no gate.
     */
    private String content_test;
    int download_type;
    public static final int DOWNLOAD_TYPE_NORMAL = 1;
    public static final int DOWNLOAD_TYPE_DISABLE = 2;
    private String downloadUrl;

    public VideoModel() {
    }

    /**
     * Fills the persisted columns except index, which stays 0. Grade stays 0 and content_test
     * stays null, so isShow returns true.
     */
    public VideoModel(int id, String name, String image, String resource, String singer, int authorize, int play_count, int age_type, int copyright_type, String copyright_name, String iqiyi_fileid) {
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
    }

    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public void setCopyright_sensitive(int copyright_sensitive) {
        this.copyright_sensitive = copyright_sensitive;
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

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getDownload_type() {
        return download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Two videos are equal when their ids match, whatever their other fields; a null or
     * non-VideoModel argument gives false.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof VideoModel) {
            VideoModel p = (VideoModel) object;
            if (p != null && p.id == this.id) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return id + ":" + name;
    }

    /**
     * Placeholder with id -1 and a loading label as its name, so isFakeData reports true for it.
     */
    public static VideoModel createEmptyVideo() {
        VideoModel VideoModel = new VideoModel();
        VideoModel.id = -1;
        VideoModel.name = "读取中...";
        return VideoModel;
    }

    public boolean isFakeData() {
        return id < 0;
    }

    /**
     * Share image and title come from image and name, and the content comes from the app name
     * resource. The URL ends in the id, so id 42 gives a URL ending in /video/42.
     */
    public Share getShare() {
        Share share = new Share();
        share.setImageUrl(image);
        share.setTitle(name);
        share.setContent(AppContext.getApplication().getString(R.string.app_name));
        share.setUrl("http://share.example/video/" + getId());
        return share;
    }

    /**
     * Null content_test passes. Otherwise this returns the enabled flag of the first test on the
     * current Device whose id equals content_test. It returns false when there is no device, no
     * test list or no matching id.
     */
    public boolean isContentTest() {
        if (content_test != null) {
            if (Device.getCurrent() != null && Device.getCurrent().getContent_tests() != null) {
                for (ContentTest item: Device.getCurrent().getContent_tests()) {
                    if (item.getId().equals(content_test)) {
                        return item.isEnabled();
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Hidden whenever isContentTest is false. Otherwise a video is shown at grade 0, or when the
     * device grade is at least this grade. For grade 3, device grade 2 gives false and device
     * grade 3 gives true. A null device gives false unless grade is 0.
     */
    public boolean isShow() {
        if (isContentTest()) {
            if (grade == 0) {
                return true;
            }
            return Device.getCurrent() != null && Device.getCurrent().getGrade() >= grade;
        }
        return false;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
