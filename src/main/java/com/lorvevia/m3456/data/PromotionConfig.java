package com.lorvevia.m3456.data;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * One promotion from app_configs (promotion_app_home / _setting / _cache). It comes from the same
 * config list as Banner and is gated the same way; callers check channel themselves.
 */
public class PromotionConfig {
    String title;
    String image_url;
    String url;
    /**
     * Empty means every channel; otherwise only the build channel of that name.
     */
    String channel;
    int grade;
    String promotion_group;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getPromotion_group() {
        return promotion_group;
    }

    public void setPromotion_group(String promotion_group) {
        this.promotion_group = promotion_group;
    }

    /**
     * Same rule as Banner.isShow: an empty promotion group passes, otherwise the current device
     * must list it; then grade 0 shows to all and a higher grade needs a device grade at least as
     * high.
     */
    public boolean isShow() {
        Device device = Device.getCurrent();
        boolean inGroup = TextUtils.isEmpty(promotion_group)
                || (device != null && device.getPromotion_groups() != null
                && Arrays.asList(device.getPromotion_groups()).contains(promotion_group));
        if (!inGroup) {
            return false;
        }
        if (grade == 0) {
            return true;
        }
        return device != null && device.getGrade() >= grade;
    }
}
