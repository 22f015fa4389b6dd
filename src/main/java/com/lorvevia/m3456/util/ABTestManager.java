/*
 * Works out which experiment group the app is in for a given test key. Each lookup first checks a
 * stored value, kept in an in-memory map backed by a private SharedPreferences file, and only when
 * that value is empty falls back to the grayscale A/B test list of Device.getCurrent(). putValue
 * writes through to both layers, so a stored group takes priority over the device list.
 * clearTestGroups empties two stored keys and the whole memory map. One lazily created instance
 * holds this state for every caller.
 */
package com.lorvevia.m3456.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorvevia.AppContext;
import com.lorvevia.m3456.data.ABTest;
import com.lorvevia.m3456.data.Device;

import java.util.HashMap;

public class ABTestManager {
    /**
     * These test keys serve both as SharedPreferences keys and as the key matched against each
     * ABTest entry from the device; they are public and non-final.
     */
    public static String dudAdTypeTest = "key_dudu_ad_type_20170808";
    public static String homeItemTest = "home_item_test_20170206";
    public static String homeRecommendedAlbumTest = "home_recommended_album_test_20170215";
    public static String bannerTest = "banner_test_20170215";
    public static String albumCategoryTest = "album_category_test_20170215";
    public static String dspSplashTest = "dsp_splash_20170306";
    public static String albumVideosTest = "album_videos_20170323";
    public static String noAdTest = "no_ad_test_20170331";
    public static String multiplyTest = "multiply_test_20170522";
    public static String cacheAlbumOrder = "cache_album_order_20170413";
    public static String multiplyDefaultPlayer = "multiply_default_player_20170522";
    public static String nativeAd = "native_ad_20180222";
    public static String dudBaiduAdInfo = "key_dudu_baidu_ad_info_20170802";
    public static String dudGdtAdInfo = "key_dudu_gdt_ad_info_20171222";
    public static String speedLimit = "speed_limit_20170801";
    public static String baiduFeedsUrlTest = "key_baidu_feeds_url_test_20170927";
    public static String uhdTest = "key_uhd_test_20171120";
    public static String h265Test = "key_h265_test_20171120";
    public static String muAdRefreshTime = "key_mu_ad_refresh_time_20180207";
    public static String splashAdEarly = "key_splash_ad_20180206";
    public static String splashAdLate = "key_splash_ad_20180224";
    public static String interstitialAd = "key_interstitial_ad_20180206";
    public static String preVideoAd = "key_pre_video_ad_20180306";

    /**
     * In-memory copy of stored values. Keys with nothing stored are held as "", so later reads
     * skip SharedPreferences. Only clearTestGroups empties it.
     */
    public HashMap<String, String> valueCache = new HashMap<>();
    private static ABTestManager instance;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static ABTestManager getInstance() {
        if (instance == null) {
            instance = new ABTestManager();
        }
        return instance;
    }

    /**
     * True only when the group for testTag equals group exactly. A non-empty stored value decides
     * on its own: stored "B" with group "A" gives false even if the device says "A". Otherwise the
     * first device entry with a matching key decides. An empty tag, a missing list, no match or
     * any exception gives false.
     */
    public boolean isInGroup(String testTag, String group) {
        boolean r = false;
        do {
            if (TextUtils.isEmpty(testTag)) {
                break;
            }
            String value = getCachedValue(testTag);
            if (!TextUtils.isEmpty(value)) {
                if (value.equals(group)) {
                    r = true;
                }
                break;
            }
            try {
                Device d = Device.getCurrent();
                // A null or empty device list leaves nothing to consult beyond the stored value.
                if (d.getGrayscale_ab_test() == null || d.getGrayscale_ab_test().length == 0) {
                    break;
                }
                for (ABTest t : d.getGrayscale_ab_test()) {
                    if (testTag.equals(t.getKey())) {
                        if (t.getGroup().equals(group)) {
                            r = true;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
            }
        } while (false);
        return r;
    }

    /**
     * Uses the same lookup order as isInGroup but returns the group string. It returns null for an
     * empty tag, for no stored value and no matching device entry, or when the device lookup
     * throws.
     */
    public String getGroup(String testTag) {
        String group = null;
        do {
            if (TextUtils.isEmpty(testTag)) {
                break;
            }
            String value = getCachedValue(testTag);
            if (!TextUtils.isEmpty(value)) {
                group = value;
                break;
            }
            try {
                Device d = Device.getCurrent();
                if (d.getGrayscale_ab_test() == null || d.getGrayscale_ab_test().length == 0) {
                    break;
                }
                for (ABTest t : d.getGrayscale_ab_test()) {
                    if (testTag.equals(t.getKey())) {
                        group = t.getGroup();
                        break;
                    }
                }
            } catch (Exception e) {
            }
        } while (false);
        return group;
    }

    /**
     * A stored "A" decides true and a stored "B" decides false. Any other stored value, including
     * "" or "new", falls through to the device list, where "A" or "new" counts as group A.
     */
    public boolean isGroupA(String testTag) {
        boolean r = false;
        do {
            if (TextUtils.isEmpty(testTag)) {
                break;
            }
            String cached_ab_test = getCachedValue(testTag);
            if (cached_ab_test.equals("A")) {
                r = true;
                break;
            } else if (cached_ab_test.equals("B")){
                break;
            }
            try {
                Device d = Device.getCurrent();
                if (d.getGrayscale_ab_test() == null || d.getGrayscale_ab_test().length == 0) {
                    break;
                }
                for (ABTest t : d.getGrayscale_ab_test()) {
                    // "new" counts as group A too
                    if (testTag.equals(t.getKey())) {
                        if (t.getGroup().equals("A") || t.getGroup().equals("new")) {
                            r = true;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
            }
        } while (false);
        return r;
    }

    /**
     * Returns the memory value if present. Otherwise it reads the preferences file named after
     * this class, with "" as the default, and caches the result. If the read fails it returns ""
     * without caching, so the next call tries the file again.
     */
    public String getCachedValue(String key) {
        String r = valueCache.get(key);
        do {
            if (r != null) {
                break;
            }
            try {
                SharedPreferences sharedPreferences = AppContext.getApplication()
                        .getSharedPreferences(ABTestManager.class.getSimpleName(), Context.MODE_PRIVATE);
                r = sharedPreferences.getString(key, "");
                valueCache.put(key, r);
            }
            catch (Exception e) {
                e.printStackTrace();
                r = "";
            }
        } while (false);
        return r;
    }

    /**
     * apply() writes to disk asynchronously, but the memory map is updated at once, so reads in
     * this process see v immediately.
     */
    public void putValue(String testTag, String v) {
        AppContext.getApplication().getSharedPreferences(ABTestManager.class.getSimpleName(), Context.MODE_PRIVATE)
                .edit().putString(testTag, v).apply();
        valueCache.put(testTag, v);
    }

    /**
     * Only homeItemTest and dudAdTypeTest are blanked on disk, with synchronous commits. Other
     * keys stay in the file and are re-read from it on next access, because the memory map is
     * emptied.
     */
    public void clearTestGroups() {
        SharedPreferences sharedPreferences = AppContext.getApplication()
                .getSharedPreferences(ABTestManager.class.getSimpleName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(homeItemTest, "").commit();
        sharedPreferences.edit().putString(dudAdTypeTest, "").commit();
        valueCache.clear();
    }

    /**
     * A stored "new" or "original" is returned as is. Any other stored value defers to the first
     * matching device entry, whose group can be any string. Example: stored "" and a device entry
     * {key=testTag, group="B"} returns "B". No list, no match or an exception gives "original".
     */
    public String getGroupOrDefault(String testTag) {
        String group = "original";
        try {
            String cached_ab_test = getCachedValue(testTag);
            if (cached_ab_test.equals("new")) {
                group = "new";
            } else if (cached_ab_test.equals("original")){
                group = "original";
            } else {
                Device d = Device.getCurrent();
                if (d.getGrayscale_ab_test() == null || d.getGrayscale_ab_test().length == 0) {
                    group = "original";
                } else {
                    for (ABTest t : d.getGrayscale_ab_test()) {
                        if (testTag.equals(t.getKey())) {
                            group = t.getGroup();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            group = "original";
        }
        return group;
    }
}
