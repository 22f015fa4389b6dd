package com.lorvevia.m3456.util;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device sent with the device registration and shown in the settings.
 */
public class DeviceUtils {

    /**
     * The app's id of this installation: a random UUID made on first use and kept in the settings
     * (AppUtils.getOrCreateDeviceId), so no hardware identifier is read.
     */
    public static String getDeviceId(Context context) {
        return AppUtils.getOrCreateDeviceId();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "9". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The preferred ABI, e.g. "arm64-v8a". */
    public static String getCpuArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }
}
