/*
 * Holds one album both as an ORMLite row, whose annotated fields are stored in the local database
 * keyed by id, and as a Serializable object that also carries in-memory data such as videos,
 * unlock and brand styles, title, grade and content test. The stored relatedVideos text is a
 * comma-joined list of video ids. saveAndUpdateSelf appends to it, getRelatedVideoIds parses and
 * dedups it, and getRelatedVideoCounts counts matching download records once and caches the
 * result. isShow checks the album's content test and then its grade against Device.getCurrent().
 * The database helpers print and swallow exceptions instead of throwing.
 */
package com.lorvevia.m3456.data;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;

import java.io.Serializable;
import java.util.ArrayList;

//专辑
public class Album implements Serializable {
    @DatabaseField
    int copyright_sensitive=0;

    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public void setCopyright_sensitive(int copyright_sensitive) {
        this.copyright_sensitive = copyright_sensitive;
    }
    @DatabaseField
    String name;
//    图片
    @DatabaseField
    String image_url;
//    内容描述
    @DatabaseField
    String description;
//    提供者
    @DatabaseField
    String publisher_name;
//    视频数量
    @DatabaseField
    int video_count;
//    播放数量
    @DatabaseField
    long play_count;
//    所属类型id
    @DatabaseField
    int album_category_id;
//    所属类型
    private String categoryName;

//    列表中的位置
    private int indexInCategoryAlbumList;
//    专辑ID
    @DatabaseField(id=true,unique = true,index = true)
    int id;
//    小图标的Url
    @DatabaseField
    String icon_url;
//    更新时间
    @DatabaseField
    long updateTime;
//    关联的视频id，逗号分隔
    @DatabaseField
    String relatedVideos;
//    视频
    ArrayList<VideoModel> videos;
    @DatabaseField
    int video_index;
    /**
     * This field and every field below it carry no annotation, so they are not written to the
     * database, and neither are categoryName, indexInCategoryAlbumList and videos above. An album
     * read back from the table therefore has grade 0, a null content_test and relatedVideoCounts
     * -1, which makes isShow return true for it.
     */
    private int type;
    UnlockStyle[] unlock_styles;
    BrandStyle[] brand_styles;
//    标题
    String title;
//    灰度等级
    int grade;
//    内容测试,用以判断是否展示
    String content_test;
//    相关视频数量，-1表示尚未计算
    int relatedVideoCounts = -1;

    /**
     * Two albums are equal when their ids match, which is the same key the table uses. hashCode
     * returns the id itself, so collections keep one album per id whatever the other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Album album = (Album) o;

        return id == album.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

//    列表中的位置
    public int getIndexInCategoryAlbumList() {
        return indexInCategoryAlbumList;
    }

    public void setIndexInCategoryAlbumList(int indexInCategoryAlbumList) {
        this.indexInCategoryAlbumList = indexInCategoryAlbumList;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategoryName() {
        return categoryName;
    }
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    public ArrayList<VideoModel> getVideos() {
        return videos;
    }
    public void setVideos(ArrayList<VideoModel> videos) {
        this.videos = videos;
    }



    public String getContent_test() {
        return content_test;
    }

    public void setContent_test(String content_test) {
        this.content_test = content_test;
    }

    public UnlockStyle[] getUnlock_styles() {
        return unlock_styles;
    }

    public void setUnlock_styles(UnlockStyle[] unlock_styles) {
        this.unlock_styles = unlock_styles;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVideo_index() {
        return video_index;
    }

    public void setVideo_index(int video_index) {
        this.video_index = video_index;
    }

//    专辑名
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

//    专辑图片
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

//    描述
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }
    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }
//    播放次数
    public long getPlay_count() {
        return play_count;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

//    小图标的Url
    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getAlbum_category_id() {
        return album_category_id;
    }

    public void setAlbum_category_id(int album_category_id) {
        this.album_category_id = album_category_id;
    }
    public int getGrade() {
        return grade;
    }
//    限制专辑是否显示
    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * Builds share data from the album's image, description and id. The title is the name followed
     * by the episode count in full-width brackets, so name A with 12 videos gives A（12集）.
     */
    public Share getShare() {
        Share share = new Share();
        share.setImageUrl(image_url);
        share.setTitle(name + "（" + video_count + "集）");
        share.setContent(description);
        share.setUrl("http://app.example/album/" + getId());
        return share;
    }

//    相关视频的Id，逗号分隔
    public String getRelatedVideos() {
        return relatedVideos;
    }

    public void setRelatedVideos(String relatedVideos) {
        this.relatedVideos = relatedVideos;
    }
//    把视频id追加到相关视频中并保存专辑
    public void saveAndUpdateSelf(Context context,long videoId) {
        // The base is the stored row's list, not this object's own relatedVideos. The new id is
        // appended to it, so a stored 5,9 plus videoId 12 gives 5,9,12, and a missing row or empty
        // list gives just 12. The whole object, carrying that merged list, is then created or
        // updated. An id is appended even if it is already present; getRelatedVideoIds drops
        // repeats when reading.
        try {
            Album temp = LocalDatabaseHelper.getHelper().getAlbumDAO().queryForId(id);
            if (temp != null) {
                if (!TextUtils.isEmpty(temp.getRelatedVideos())) {
                    relatedVideos = temp.getRelatedVideos() + "," + videoId;
                } else {
                    relatedVideos = videoId + "";
                }
            } else {
                relatedVideos = videoId + "";
            }
            LocalDatabaseHelper.getHelper().getAlbumDAO().createOrUpdate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//    专辑的相关视频id列表，去重
    public ArrayList<Integer> getRelatedVideoIds() {
        // Splits on commas and keeps the first occurrence of each id in order, so 5,9,5 gives [5,
        // 9]. Null or empty text gives an empty list. So does any piece that fails to parse, such
        // as the empty piece in 5,,9, because the exception discards the partial result.
        try {
            if (!TextUtils.isEmpty(relatedVideos)) {
                String temps[] = relatedVideos.split(",");
                ArrayList<Integer> results = new ArrayList<Integer>();
                for (int i = 0; i < temps.length; i++) {
                    int temp = Integer.parseInt(temps[i]);
                    if (!results.contains(temp)) {
                        results.add(temp);
                    }
                }
                return results;
            }
        } catch (Exception e) {

        }
        return new ArrayList<>();
    }
    /**
     * Removes the stored row that matches this album's id; a failure is printed, not thrown.
     */
    public void delete() {
        try {
            LocalDatabaseHelper.getHelper().getAlbumDAO().delete(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//    刷新数据库中专辑的更新时间
    public void refreshUpdateTime() {
        // Only the stored copy gets the current time, and this object's updateTime is left as it
        // was. An album with no stored row is not inserted.
        try {
            Album temp = LocalDatabaseHelper.getHelper().getAlbumDAO().queryForId(id);
            if (temp != null) {
                temp.setUpdateTime(System.currentTimeMillis());
                LocalDatabaseHelper.getHelper().getAlbumDAO().createOrUpdate(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//    如果在灰度列表中，应该显示
    public boolean isContentTest() {
        // An album with no content_test always passes. Otherwise the first device content test
        // with the same id decides, through its enabled flag. No device, no test list or no
        // matching id all give false.
        if (content_test != null) {
            if (Device.getCurrent() != null && Device.getCurrent().getContent_tests() != null) {
                ContentTest[] contentTests = Device.getCurrent().getContent_tests();
                for (ContentTest contentTest : contentTests) {
                    if (contentTest.getId().equals(content_test)) {
                        return contentTest.isEnabled();
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

//    根据灰度等级来判断是否应该显示
    public boolean isShow() {
        // Past the content test, grade 0 shows to everyone. Any other grade needs a current device
        // whose grade is at least as high: album grade 3 shows on device grade 3 or 4 but not on
        // 2.
        if (isContentTest()) {
            if (grade == 0) {
                return true;
            } else {
                if (Device.getCurrent() != null) {
                    return Device.getCurrent().getGrade() >= grade;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }
//    本地下载的视频中，是此专辑的视频数量
    public int getRelatedVideoCounts() {
        // A value of -1 means not yet computed. The first call counts the related ids that have a
        // download record whose source is not 2, and the result is cached, so later changes to
        // relatedVideos leave it unchanged on this object. For ids 5, 9 and 12, where 5 has source
        // 1, 9 has no record and 12 has source 2, the result is 1. A failed lookup skips only that
        // id.
        if (relatedVideoCounts < 0) {
            relatedVideoCounts = 0;
            ArrayList<Integer> relatedIds = getRelatedVideoIds();
            for (int relatedId : relatedIds) {
                VideoDownloadInfo videoDownloadInfo;
                try {
                    videoDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(relatedId);
                    if (videoDownloadInfo != null) {
                        if (videoDownloadInfo.getSource() != 2) {
                            relatedVideoCounts++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return relatedVideoCounts;
    }

    /**
     * Returns the first unlock style whose type is the string 1, or null when the array is null or
     * holds none.
     */
    public UnlockStyle getFirstUnlockStyle() {
        if (getUnlock_styles() != null) {
            for (UnlockStyle unlockStyle : getUnlock_styles()) {
                if ("1".equals(unlockStyle.getType())) {
                    return unlockStyle;
                }
            }
        }
        return null;
    }

    public BrandStyle[] getBrand_styles() {
        return brand_styles;
    }

    public void setBrand_styles(BrandStyle[] brand_styles) {
        this.brand_styles = brand_styles;
    }

    /**
     * Uses the same rule as getFirstUnlockStyle, applied to brand_styles.
     */
    public BrandStyle getFitstBrandStyle() {
        if (getBrand_styles() != null) {
            for (BrandStyle brandStyle : getBrand_styles()) {
                if ("1".equals(brandStyle.getType())) {
                    return brandStyle;
                }
            }
        }
        return null;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
