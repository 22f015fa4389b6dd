package com.lorvevia.m3456.util;

/**
 * Values that belong to the distribution channel of this build: the channel name reported to the
 * analytics SDKs and the server, the client name and signing key of the API requests, the
 * analytics and ad SDK keys, and the channel's logo on the splash screen. Like the other SDK keys
 * of the project (AppConfig2, BuglyInitializer, LoginActivity), the keys are placeholders to be
 * replaced in a real build.
 */
public class ChannelUtils {
    private static final String CHANNEL = "official";
    private static final String PLATFORM_NAME = "android";
    private static final String SIGN_KEY = "YOUR_API_SIGN_KEY";
    private static final String ANALYTICS_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String TENCENT_APP_ID = "YOUR_GDT_APP_ID";
    private static final String AD_PLACEMENT_ID = "YOUR_GDT_POSITION_ID";

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * The client name the API knows this app by: sent as "api-key" and before the signature in
     * the Authorization header.
     */
    public static String getPlatformName() {
        return PLATFORM_NAME;
    }

    /**
     * The HMAC-SHA1 key of the request signatures (RetrofitAdapter.hmac_sha1).
     */
    public static String getSignKey() {
        return SIGN_KEY;
    }

    /** Umeng app key. */
    public static String getAnalyticsAppKey() {
        return ANALYTICS_APP_KEY;
    }

    /** GDT (Tencent ads) app id of the player banner. */
    public static String getTencentAppId() {
        return TENCENT_APP_ID;
    }

    /** GDT placement id of the player banner. */
    public static String getAdPlacementId() {
        return AD_PLACEMENT_ID;
    }

    /**
     * The drawable of the channel's logo shown on the splash screen, or 0 when the channel has
     * none (the official channel shows no partner logo).
     */
    public static int getChannelIconRes() {
        return 0;
    }
}
