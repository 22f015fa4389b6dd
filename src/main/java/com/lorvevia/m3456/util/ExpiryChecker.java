/*
 * Reports whether a feature key has passed its expiry limit, which is stored in seconds. The key
 * counts as expired if either the server time from the current Device or the local clock is past
 * the limit.
 */
package com.lorvevia.m3456.util;

import com.lorvevia.m3456.data.Device;

import java.util.HashMap;

/**
 * 验证功能的时效性
 */

public class ExpiryChecker {
    private static HashMap<String, String> stringValues = new HashMap<>();
    private static HashMap<String, Long> expireTimes = new HashMap<>();

    static {
        stringValues.put("KEY_PONY", "");
        // 小马模式过期时间（秒）
        expireTimes.put("KEY_PONY", 1504195200L);
    }

    /**
     * 验证key对应的功能是否过期
     */
    public static boolean isExpired(String key) {
        // 首先先看看服务器时间有没有过期，如果没有过，再看看本机的时间有没有过
        long cur = Device.getCurrent() != null ? Device.getCurrent().getServer_time() : 0L;
        // The key must be one put in the static block, because the stored Long is unboxed here.
        long exp = expireTimes.get(key);
        // With no current Device, cur is 0, so this check fails and the local clock alone decides.
        if (cur > exp) {
            return true;
        }
        // The millisecond clock is divided by 1000 so that it is compared in seconds, like the
        // stored limit.
        cur = System.currentTimeMillis() / 1000;
        return cur > exp;
    }
}
