/*
 * Upgrade status, latest version and upgrade URL, filled by Gson from the JSON keys named in each
 * @SerializedName.
 */
package com.lorvevia.m3456.data;

import com.google.gson.annotations.SerializedName;

//APP升级信息
public class AppUpgradeObj {
    @SerializedName("android_upgrade_status")
    public String status;// 升级状态
    @SerializedName("android_upgrade_version")
    public String versionCode;// 最新版本号
    @SerializedName("android_upgrade_url")
    public String updateUrl;// 升级url

}
