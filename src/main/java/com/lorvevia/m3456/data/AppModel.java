/*
 * Describes one promoted app entry: its key, name, intro, age range, level, target platform,
 * language, device type, enable flag, icon, splash and feed image URLs, weight and download
 * method. The public int constants give the values for platform, device type and download type.
 * Two entries count as the same app when key, platform and device type match, and hashCode uses
 * the same three fields, so the other fields never affect equality.
 */
package com.lorvevia.m3456.data;

public class AppModel {
//    app唯一标识
    private String app_key;
//    app的名字
    private String app_name;
//    app的介绍
    private String app_intro;
    private int min_age;
    private int max_age;
    private int app_level;
//    app对应的平台
    private int platform;
    /**
     * These are the values for platform: 1 for iOS and 2 for Android.
     */
    public static final int APP_PLATFORM_IOS = 1;
    public static final int APP_PLATFORM_ANDROID = 2;
//    语言环境
    private String lang;
//    是否支持手机推广，是否支持平板
    private int device_type;
    /**
     * These are the values for device_type: 1 for phone only, 2 for pad only and 3 for both.
     */
    public static final int APP_DEVICE_TYPE_PHONE = 1;
    public static final int APP_DEVICE_TYPE_PAD = 2;
    public static final int APP_DEVICE_TYPE_PHONE_PAD_BOTH = 3;
    private boolean enable;
//    内部界面的icon图标链接，图片的Url
    private String app_icon_image_url;
//    手机的开启图
    private String phone_splash_image_url;
//    平板的开启图
    private String pad_splash_image_url;
//    信息流的图片
    private String feed_image_url;
//    权重
    private int weight;
    //   下载方式
    private int download_type;
    /**
     * These are the values for download_type: 1 for a market download and 2 for a direct link.
     * WEB_TYPE_LINK adds 3.
     */
    public static final int APP_DOWNLOAD_TYPE_MARKET = 1;
    public static final int APP_DOWNLOAD_TYPE_LINK = 2;
 //    下载链接
    private String download_link;
    public static final int WEB_TYPE_LINK = 3;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_intro() {
        return app_intro;
    }

    public void setApp_intro(String app_intro) {
        this.app_intro = app_intro;
    }

    public int getDownload_type() {
        return download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public int getMin_age() {
        return min_age;
    }

    public void setMin_age(int min_age) {
        this.min_age = min_age;
    }

    public int getMax_age() {
        return max_age;
    }

    public void setMax_age(int max_age) {
        this.max_age = max_age;
    }

    public int getApp_level() {
        return app_level;
    }

    public void setApp_level(int app_level) {
        this.app_level = app_level;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getApp_icon_image_url() {
        return app_icon_image_url;
    }

    public void setApp_icon_image_url(String app_icon_image_url) {
        this.app_icon_image_url = app_icon_image_url;
    }

    public String getPhone_splash_image_url() {
        return phone_splash_image_url;
    }

    public void setPhone_splash_image_url(String phone_splash_image_url) {
        this.phone_splash_image_url = phone_splash_image_url;
    }

    public String getPad_splash_image_url() {
        return pad_splash_image_url;
    }

    public void setPad_splash_image_url(String pad_splash_image_url) {
        this.pad_splash_image_url = pad_splash_image_url;
    }

    public String getFeed_image_url() {
        return feed_image_url;
    }

    public void setFeed_image_url(String feed_image_url) {
        this.feed_image_url = feed_image_url;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public boolean equals(Object obj) {
        // Name, intro, URLs, weight, ages and the enable flag are ignored, so two entries that
        // differ only in those compare equal. A set or map keeps one entry per key, platform and
        // device type.
        if (obj instanceof AppModel) {
            AppModel model = (AppModel) obj;
            if (model != null) {
                if (model.app_key.equals(this.app_key) &&  model.platform == this.platform && model.device_type == this.device_type) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Joins the key and both ints into one string before hashing, so key k with platform 2 and
        // device type 3 hashes the string k23. Equal entries always build the same string, which
        // keeps the hash consistent with equals.
        return (app_key + platform + device_type).hashCode();
    }
}
