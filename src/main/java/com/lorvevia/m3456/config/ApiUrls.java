/*
 * Builds every request URL once, at class load, by joining a path to one of two roots, V1 or OLD,
 * each first passed through resolve. resolve swaps the built-in host root for the one in the
 * BASE_SETTING system property, so that property must be set before ApiUrls is first touched.
 * Setting it later leaves the constants unchanged, though direct calls to resolve still see it.
 */
package com.lorvevia.m3456.config;

/**
 * Absolute URLs of the ServerApi (queue-based) requests. Requests that the v1 Retrofit API also
 * serves use its paths; the rest are old-API actions on the OldAPI base.
 */
public class ApiUrls {

    /** The setting that points the app at another backend root, e.g. "http://127.0.0.1:8080/". */
    public static final String BASE_SETTING = "lorvevia.api.base";
    /** The setting that points the iqiyi open API at another root. */
    public static final String IQIYI_SETTING = "lorvevia.iqiyi.base";

    /**
     * These two must stay above the URL constants. They are not compile-time constants, so static
     * fields initialize in textual order, and a constant declared above them would read null and
     * become, for example, "nullvideos/search".
     */
    private static final String V1 = resolve("https://api.example/api/v1/");
    private static final String OLD = resolve("https://api.example/");

    /** The url with its backend root replaced by the BASE_SETTING one, when that is set. */
    public static String resolve(String url) {
        // Read on every call, not cached; when the property is absent the url comes back
        // unchanged.
        String base = System.getProperty(BASE_SETTING);
        if (base != null) {
            // Both schemes of the built-in host are matched, https first; a url under any other
            // host is returned as is.
            for (String root : new String[]{"https://api.example/", "http://api.example/"}) {
                if (url.startsWith(root)) {
                    return base + url.substring(root.length());
                }
            }
        }
        return url;
    }

    public static final String ACCESS_TOKEN = V1 + "videos/iqiyi_token";
    public static final String BIND_DEVICE = V1 + "devices";
    public static final String UPLOAD_PLAY_RECORD = V1 + "videos/play_records";
    public static final String UPLOAD_PLAY_RECORD_AUDIO = V1 + "audios/play_records";
    public static final String VIDEOS_BY_KEYWORD = V1 + "videos/search";
    public static final String AUDIO_CATEGORY_LIST = V1 + "audio_categories";

    public static final String REFERER_KEY = OLD + "getRefererKey";
    public static final String CHECK_UPDATE = OLD + "getUpgrade";
    public static final String RECOMMEND_VIDEO_KEYWORDS = OLD + "getVideoSearchKeyword";
    public static final String RECOMMEND_AUDIO_KEYWORDS = OLD + "getAudioSearchKeyword";
    public static final String HAVE_ADVERTISEMENT = OLD + "haveAdvertisement";
    public static final String ADVERTISEMENT_SETTING = OLD + "getAdvertisementSetting";
    public static final String ADVERTISEMENT = OLD + "getAdvertisement";
    public static final String IS_OPEN_ADVERTISEMENT = OLD + "isOpenAdvertisement";
    public static final String PLAY_LIST = OLD + "getPlayList";
    public static final String VIDEOS_BY_LIST_ID = OLD + "getVideosByListId";
    public static final String VIDEO_CATEGORY_LIST = OLD + "getVideoCategoryList";
    public static final String VIDEO_COLLECTION_SONGS = OLD + "getVideoCollectionSongs";
    public static final String VIDEO_PLAY_LIST_BY_CATEGORY = OLD + "getVideoPlayListByCategory";
    public static final String VIDEO_RECOMMEND_PLAY_LIST = OLD + "getVideoRecommendPlayList";
    public static final String VIDEO_HOT_PLAY_LIST = OLD + "getVideoHotPlayList";
    public static final String BATCH_VIDEO_PLAY_COUNTS = OLD + "batchVideoPlayCounts";
    public static final String BANNERS = OLD + "getBanners";
    public static final String OTHER_APP_LISTS = OLD + "getOtherAppLists";
    public static final String SPLASH_IMAGE = OLD + "getSplashImage";
    public static final String AUDIO_RECOMMEND_PLAY_LIST = OLD + "getAudioRecommendPlayList";
    public static final String AUDIO_HOT_PLAY_LIST = OLD + "getAudioHotPlayList";
    public static final String AUDIO_PLAY_LIST_BY_CATEGORY = OLD + "getAudioPlayListByCategory";
    public static final String AUDIOS_BY_PLAY_LIST_ID = OLD + "getAudiosByPlayListId";
    public static final String AUDIOS_BY_KEYWORD = OLD + "getAudiosByKeyword";
    public static final String BATCH_AUDIO_PLAY_COUNTS = OLD + "batchAudioPlayCounts";
    public static final String VIDEO_LIST_APP_PROMOTION = OLD + "getVideoListAppPromotion";
    public static final String VIDEO_PLAYER_APP_PROMOTION = OLD + "getVideoPlayerAppPromotion";
    public static final String BOOT_APP_PROMOTION = OLD + "getBootAppPromotion";

    /**
     * Private, so code outside the class cannot create an instance.
     */
    private ApiUrls() {
    }
}
