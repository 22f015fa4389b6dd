/*
 * Carries the look and content of an unlock screen: image URLs with their sizes, colour strings,
 * title and description text, share images and text, an unlock time and the album ids it covers.
 * getUnLockShare turns the share image fields and share text into a ShareBottomPop.ShareProvider.
 * That provider reads the fields each time a share is requested, so later setter calls are seen.
 * The class is Serializable, so its plain fields travel with it, while the provider, not being a
 * field, does not.
 */
package com.lorvevia.m3456.data;

import com.lorvevia.m3456.view.ShareBottomPop;

import java.io.Serializable;

public class UnlockStyle implements Serializable {
    /**
     * Numeric share-target codes; they are ints while the type field is a String, so comparing
     * them needs a conversion.
     */
    public static final int TYPE_WECHAT = 1001;
    public static final int TYPE_QQ = 1002;
    public static final int TYPE_WEIBO = 1003;

    /**
     * Fields are package-private, so code outside this package reaches them only through the
     * accessors below.
     */
    long unlock_time;
    String banner_image_url;
    /**
     * Each image URL is paired with an int width and height; all default to 0 when not set.
     */
    int banner_image_width;
    int banner_image_height;
    String share_button_image_url;
    int share_button_image_width;
    int share_button_image_height;
    String video_title_image_url;
    int video_title_image_width;
    int video_title_image_height;
    /**
     * Colours are held as plain strings, with no parsing or checks here.
     */
    String background_color;
    String description_background_color;
    String title_color;
    String description_color;
    String video_title_color;
    String video_image_border_color;
    /**
     * Array of description lines, stored and returned as the same array reference.
     */
    String[] description_text;
    String title_text;
    String promotion_text;
    String share_text;
    String no_wechat_share_image_url;
    String wechat_share_image_url;
    /**
     * Album ids as strings; the setter keeps the array it is given, so later changes to that array
     * show through the getter.
     */
    String[] album_ids;

    String type;

    public String[] getAlbum_ids() {
        return album_ids;
    }

    public void setAlbum_ids(String[] album_ids) {
        this.album_ids = album_ids;
    }

    /**
     * Returns the raw type string; nothing here checks it against the TYPE_ codes.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * unlock_time is a long with no unit stated here; it defaults to 0.
     */
    public long getUnlock_time() {
        return unlock_time;
    }

    public void setUnlock_time(long unlock_time) {
        this.unlock_time = unlock_time;
    }

    public String getBanner_image_url() {
        return banner_image_url;
    }

    public void setBanner_image_url(String banner_image_url) {
        this.banner_image_url = banner_image_url;
    }

    public int getBanner_image_width() {
        return banner_image_width;
    }

    public void setBanner_image_width(int banner_image_width) {
        this.banner_image_width = banner_image_width;
    }

    public int getBanner_image_height() {
        return banner_image_height;
    }

    public void setBanner_image_height(int banner_image_height) {
        this.banner_image_height = banner_image_height;
    }

    public String getShare_button_image_url() {
        return share_button_image_url;
    }

    public void setShare_button_image_url(String share_button_image_url) {
        this.share_button_image_url = share_button_image_url;
    }

    public int getShare_button_image_width() {
        return share_button_image_width;
    }

    public void setShare_button_image_width(int share_button_image_width) {
        this.share_button_image_width = share_button_image_width;
    }

    public int getShare_button_image_height() {
        return share_button_image_height;
    }

    public void setShare_button_image_height(int share_button_image_height) {
        this.share_button_image_height = share_button_image_height;
    }

    public String getVideo_title_image_url() {
        return video_title_image_url;
    }

    public void setVideo_title_image_url(String video_title_image_url) {
        this.video_title_image_url = video_title_image_url;
    }

    public int getVideo_title_image_width() {
        return video_title_image_width;
    }

    public void setVideo_title_image_width(int video_title_image_width) {
        this.video_title_image_width = video_title_image_width;
    }

    public int getVideo_title_image_height() {
        return video_title_image_height;
    }

    public void setVideo_title_image_height(int video_title_image_height) {
        this.video_title_image_height = video_title_image_height;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getDescription_background_color() {
        return description_background_color;
    }

    public void setDescription_background_color(String description_background_color) {
        this.description_background_color = description_background_color;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getDescription_color() {
        return description_color;
    }

    public void setDescription_color(String description_color) {
        this.description_color = description_color;
    }

    public String getVideo_title_color() {
        return video_title_color;
    }

    public void setVideo_title_color(String video_title_color) {
        this.video_title_color = video_title_color;
    }

    public String getVideo_image_border_color() {
        return video_image_border_color;
    }

    public void setVideo_image_border_color(String video_image_border_color) {
        this.video_image_border_color = video_image_border_color;
    }

    public String[] getDescription_text() {
        return description_text;
    }

    /**
     * Stores the given array reference; passing null makes getDescription_text return null.
     */
    public void setDescription_text(String[] description_text) {
        this.description_text = description_text;
    }

    public String getTitle_text() {
        return title_text;
    }

    public void setTitle_text(String title_text) {
        this.title_text = title_text;
    }

    public String getPromotion_text() {
        return promotion_text;
    }

    public void setPromotion_text(String promotion_text) {
        this.promotion_text = promotion_text;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getNo_wechat_share_image_url() {
        return no_wechat_share_image_url;
    }

    public void setNo_wechat_share_image_url(String no_wechat_share_image_url) {
        this.no_wechat_share_image_url = no_wechat_share_image_url;
    }

    public String getWechat_share_image_url() {
        return wechat_share_image_url;
    }

    public void setWechat_share_image_url(String wechat_share_image_url) {
        this.wechat_share_image_url = wechat_share_image_url;
    }

    /**
     * Builds a new anonymous provider on each call; it holds this UnlockStyle and reads the share
     * fields when each share method runs, not when the provider is made.
     */
    public ShareBottomPop.ShareProvider getUnLockShare() {
        return new ShareBottomPop.ShareProvider() {
            @Override
            public Share getWechatShare() {
                // Each share method creates a fresh Share, so callers may change it without
                // affecting later calls.
                Share share = new Share();
                share.setImageUrl(wechat_share_image_url);
                return share;
            }

            @Override
            public Share getMomentShare() {
                // Uses the same wechat_share_image_url image as getWechatShare, so these two
                // targets show one picture.
                Share share = new Share();
                share.setImageUrl(wechat_share_image_url);
                return share;
            }

            @Override
            public Share getWeiboShare() {
                // The only share given a title: share_text goes in as the title alongside the
                // no_wechat_share_image_url image.
                Share share = new Share();
                share.setTitle(share_text);
                share.setImageUrl(no_wechat_share_image_url);
                return share;
            }

            @Override
            public Share getQQShare() {
                // Sets only the no_wechat_share_image_url image, with no title.
                Share share = new Share();
                share.setImageUrl(no_wechat_share_image_url);
                return share;
            }

            @Override
            public Share getQZoneShare() {
                // Gets the same image-only Share as getQQShare.
                Share share = new Share();
                share.setImageUrl(no_wechat_share_image_url);
                return share;
            }

            @Override
            public String getLinkShare() {
                // Returns null for the link share rather than a URL.
                return null;
            }
        };
    }
}
