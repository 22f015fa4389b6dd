package com.lorvevia.m3456.util;

import android.text.TextUtils;

/**
 * The content group ("channel" parameter) the catalogue requests of the home and collection
 * screens send. Each key is an A/B test of ABTestManager; its value is the device's group of that
 * test, "original" when the device takes no part in it (ABTestManager.getGroupOrDefault), the
 * same value the other screens pass for these requests.
 */
public class AppConfig {
    /** Recommended albums of the home screen. */
    public static final String RECOMMEND_ALBUMS = ABTestManager.homeRecommendedAlbumTest;
    /** Home items (videos and albums of the home lists). */
    public static final String HOME_ITEMS = ABTestManager.homeItemTest;
    /** Album categories and the albums in them. */
    public static final String CATEGORIES = ABTestManager.albumCategoryTest;
    /** Home items shown as recommendations on the cache screen. */
    public static final String KEY_HOME_CATEGORY = ABTestManager.homeItemTest;
    /** Home items of the phone video collection. */
    public static final String KEY_VIDEO = ABTestManager.homeItemTest;
    /** Audio playlists of a category, and the audio play statistics. */
    public static final String KEY_AUDIO = "audio_playlist_test";

    private static AppConfig instance;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
    }

    public String getValue(String key) {
        return ABTestManager.getInstance().getGroupOrDefault(key);
    }

    /**
     * The audio group for the distribution statistics, or defaultChannel when the device is in
     * no group of the audio test.
     */
    public String getChannel(String defaultChannel) {
        String group = ABTestManager.getInstance().getGroup(KEY_AUDIO);
        return TextUtils.isEmpty(group) ? defaultChannel : group;
    }
}
