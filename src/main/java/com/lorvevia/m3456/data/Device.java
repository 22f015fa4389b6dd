/*
 * Describes the client device and its server-assigned settings, kept as one process-wide instance.
 * getCurrent returns the cached instance. On first use it rebuilds it from the JSON string stored
 * in AppSettings, and falls back to getDefault, which fills only the locally known hardware, OS
 * and app fields. setCurrent replaces the cached instance and, when it is not null, writes it back
 * as JSON with a save timestamp, so a later process start reads the same data.
 */
package com.lorvevia.m3456.data;

import android.text.TextUtils;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.DeviceUtils;
import com.lorvevia.m3456.util.JsonUtils;

import java.io.Serializable;

public class Device implements Serializable {
    /**
     * Codes for the gender field; setGender stores any int without checking, so callers must pass
     * one of these three.
     */
    public static final int GENDER_UNKNOWN = 1;
    public static final int GENDER_MALE = 3;
    public static final int GENDER_FEMALE = 2;
    String cpu_arch;
    String api_key;
    String device_key;
    String getui_client_id; //个推的 client id
    String model;
    String osc;
    String osv;
    String version;
    long birthday;
    String brand;
    /**
     * 性别　 1:未知 2:女　3:男
     */
    int gender = GENDER_UNKNOWN;
    ABTest[] grayscale_ab_test;//灰度测试的数据
    String ip;
    long server_time;
    ContentTest[] content_tests;//内容测试的数据
    int grade; // 用户等级
    String[] promotion_groups;
    int default_category_id;//默认的分类ID

    public String getCpu_arch() {
        return cpu_arch;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getDevice_key() {
        return device_key;
    }

    public void setDevice_key(String device_key) {
        this.device_key = device_key;
    }

    public String getGetui_client_id() {
        return getui_client_id;
    }

    public void setGetui_client_id(String getui_client_id) {
        this.getui_client_id = getui_client_id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsc() {
        return osc;
    }

    public void setOsc(String osc) {
        this.osc = osc;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public ABTest[] getGrayscale_ab_test() {
        return grayscale_ab_test;
    }

    public void setGrayscale_ab_test(ABTest[] grayscale_ab_test) {
        this.grayscale_ab_test = grayscale_ab_test;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public ContentTest[] getContent_tests() {
        return content_tests;
    }

    public void setContent_tests(ContentTest[] content_tests) {
        this.content_tests = content_tests;
    }

    public String[] getPromotion_groups() {
        return promotion_groups;
    }

    public void setPromotion_groups(String[] promotion_groups) {
        this.promotion_groups = promotion_groups;
    }

    public int getDefault_category_id() {
        return default_category_id;
    }

    public void setDefault_category_id(int default_category_id) {
        this.default_category_id = default_category_id;
    }

    /**
     * Fills only what the device itself can supply: brand, CPU, platform name, device id, model,
     * OS and app version. Fields such as ip, grade, test data and promotion groups stay null or 0,
     * and gender stays GENDER_UNKNOWN. The result is neither cached nor saved here.
     */
    public static Device getDefault() {
        Device device = new Device();
        device.setBrand(DeviceUtils.getDeviceBrand());
        device.setCpu_arch(DeviceUtils.getCpuArch());
        device.setApi_key(ChannelUtils.getPlatformName());
        device.setDevice_key(DeviceUtils.getDeviceId(AppContext.getApplication()));
        device.setModel(DeviceUtils.getDeviceModel());
        device.setOsc("Android");
        device.setOsv(DeviceUtils.getOsVersion());
        device.setVersion(getAppVersion());
        return device;
    }

    /**
     * Strips a build-type suffix from the literal: "1.1.22.release" is unchanged by the ".debug"
     * replace, and the ".release" replace then yields "1.1.22".
     */
    public static String getAppVersion() {
        String version = "1.1.22.release".replace(".debug", "");
        version = version.replace(".release", "");
        return version;
    }
    /**
     * Cached instance shared by getCurrent and setCurrent; null means it is not loaded yet, or was
     * cleared.
     */
    private static Device current;
    public static Device getCurrent() {
        // Only while nothing is cached: try the saved JSON. A missing or empty string, a parse
        // failure or any exception leaves current null, and the error is only printed.
        if (current == null) {
            try {
                String json = AppSettings.getInstance(AppContext.getApplication()).getDeviceJson();
                if (!TextUtils.isEmpty(json)) {
                    current = JsonUtils.fromJson2(json, Device.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs both when nothing was saved and when loading failed, so getCurrent never returns
        // null. This default is cached but not persisted until setCurrent is called with it.
        if (current == null) {
            current = getDefault();
        }
        return current;
    }

    /**
     * Passing null clears the cache without touching the stored JSON, so the next getCurrent
     * reloads the last saved device.
     */
    public static void setCurrent(Device current) {
        Device.current = current;
        if (current != null) {
            AppSettings.getInstance(AppContext.getApplication()).setDeviceJson(JsonUtils.toJson2(current));
            AppSettings.getInstance(AppContext.getApplication()).setDeviceSaveTime(System.currentTimeMillis());
        }
    }
}
