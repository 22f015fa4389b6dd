/*
 * A promotional banner with a title, image, target URL, slot position, grade and promotion group.
 * isShow shows it only when its promotion group matches the device and its grade is reached,
 * mirroring the grade rule used for albums.
 */
package com.lorvevia.m3456.data;

import android.text.TextUtils;

import java.util.Arrays;

//Banner
public class Banner {
//    Banner的标题
    String title;
//    Banner的图片的地址
    String image_url;
//    Banner的点击后转入的地址
    String url;
//    位置
    String position;
    //    位置取值
    public static final String LEFT = "left";
    public static final String RIGHT_TOP = "right-top";
    public static final String RIGHT_BOTTOM = "right-bottom";
//    灰度等级
    int grade;
//    推广分组,用于广告灰度测试
    String promotion_group;
//    标题
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

//    图片的url
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

//    点击后跳转的地址
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

//    位置
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

//    灰度,用于确认当前广告是否放送给当前的用户
    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

//    推广分组,用于确认当前广告属于哪一组灰度
    public String getPromotion_group() {
        return promotion_group;
    }

    public void setPromotion_group(String promotion_group) {
        this.promotion_group = promotion_group;
    }

    /**
     * Equality and hash use only position, so a set keeps one banner per slot. Two banners that
     * both lack a position are never equal to each other, though each still equals itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Banner banner = (Banner) o;

        return position != null && position.equals(banner.position);

    }

    @Override
    public int hashCode() {
        return position != null ? position.hashCode() : 0;
    }
//    先判断灰度组,再判断灰度等级

    public boolean isShow () {
        // The group test passes when promotion_group is null or empty, or when the current device
        // lists it in a non-empty promotion_groups array. Only then is grade checked: 0 passes,
        // and any other value needs a device grade at least as high. A banner in group a with
        // grade 2, on a device in groups [a, b] with grade 1, stays hidden.
        if (TextUtils.isEmpty(promotion_group) || (Device.getCurrent() != null && Device.getCurrent().getPromotion_groups() != null && Device.getCurrent().getPromotion_groups().length > 0 && Arrays.asList(Device.getCurrent().getPromotion_groups()).contains(promotion_group))) {
            if(grade == 0) {
                return true;
            } else if (Device.getCurrent() != null){
                return Device.getCurrent().getGrade() >= grade;
            } else  {
                return false;
            }
        } else {
            return false;
        }
    }
}
