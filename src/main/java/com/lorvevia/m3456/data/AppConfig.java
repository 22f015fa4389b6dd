/*
 * A Serializable holder for remote app settings. It holds a referer key, ad display and click
 * pacing values with a daily display cap, upgrade flag, upgrade version and download link, and a
 * follow link with its slogan. It only stores values; nothing here validates or converts them.
 */
package com.lorvevia.m3456.data;

import java.io.Serializable;

/**
 * app配置
 */
public class AppConfig implements Serializable {

    String referer_key;
//    广告展示间隔开始的时间
    String baidu_banner_show_start_seconds;
//    广告显示间隔
    String baidu_banner_show_limit;
//    广告点击的间隔
    String baidu_banner_click_timespan;
//    每日最大广告展示次数
    int gdt_daily_max_display_count;
//    安卓升级
    String android_upgrade;
//    安卓升级的版本
    String android_upgrade_version;
//    安卓下载地址
    String android_download;
//微信的地址
    String wechat_url;
    String wechat_slogan;

    public String getWechat_slogan() {
        return wechat_slogan;
    }

    public void setWechat_slogan(String wechat_slogan) {
        this.wechat_slogan = wechat_slogan;
    }

    public String getWechat_url() {
        return wechat_url;
    }

    public void setWechat_url(String wechat_url) {
        this.wechat_url = wechat_url;
    }

    public int getGdt_daily_max_display_count() {
        return gdt_daily_max_display_count;
    }

    public void setGdt_daily_max_display_count(int gdt_daily_max_display_count) {
        this.gdt_daily_max_display_count = gdt_daily_max_display_count;
    }

    /**
     * This pacing value and the two below it are kept as raw strings and never parsed here.
     * Callers must convert them to numbers and handle null or non-numeric text. Only the daily
     * display cap is already an int.
     */
    public String getBaidu_banner_click_timespan() {
        return baidu_banner_click_timespan;
    }

    public void setBaidu_banner_click_timespan(String baidu_banner_click_timespan) {
        this.baidu_banner_click_timespan = baidu_banner_click_timespan;
    }

    public String getBaidu_banner_show_limit() {
        return baidu_banner_show_limit;
    }

    public void setBaidu_banner_show_limit(String baidu_banner_show_limit) {
        this.baidu_banner_show_limit = baidu_banner_show_limit;
    }

    public String getBaidu_banner_show_start_seconds() {
        return baidu_banner_show_start_seconds;
    }

    public void setBaidu_banner_show_start_seconds(String baidu_banner_show_start_seconds) {
        this.baidu_banner_show_start_seconds = baidu_banner_show_start_seconds;
    }

    public String getAndroid_upgrade() {
        return android_upgrade;
    }

    public void setAndroid_upgrade(String android_upgrade) {
        this.android_upgrade = android_upgrade;
    }

    public String getAndroid_upgrade_version() {
        return android_upgrade_version;
    }

    public void setAndroid_upgrade_version(String android_upgrade_version) {
        this.android_upgrade_version = android_upgrade_version;
    }

    public String getAndroid_download() {
        return android_download;
    }

    public void setAndroid_download(String android_download) {
        this.android_download = android_download;
    }


    /**
     * The accessors use camel case while the field keeps the name referer_key. Anything that maps
     * by field name, such as Java serialization, sees referer_key.
     */
    public String getRefererKey() {
        return referer_key;
    }

    public void setRefererKey(String referer_key) {
        this.referer_key = referer_key;
    }
}
