/*
 * Holds the settings for one ad request: the hosting activity and container, which network and ad
 * format to use, the app and placement IDs, the size, the timeout and a filter flag. Values are
 * collected on the nested Builder and copied into an AdConfig by build(). AdConfig has only
 * getters, so its fields don't change after building, though the objects they refer to can. The
 * providers read it to create, size and place their ads.
 */
package com.lorvevia.m3456.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.List;

public class AdConfig {

    private Activity activity;
    private Platform platform;
    private AdType adType;
    private String appId;
    private String placementId;
    private List<String> keywords;
    private boolean closeable;
    private RelativeLayout container;
    private int width;
    private int height;
    /**
     * The Baidu splash provider reads this as the delay in milliseconds before it reports a failed
     * load, and uses 2000 when it is zero.
     */
    private long timeout;
    /**
     * When true, the Baidu native provider keeps only the responses whose isDownloadApp() returns
     * true.
     */
    private boolean filterDownloadApp;

    /**
     * Each builder field is copied by reference, so the keywords list and the views are shared
     * with the builder rather than duplicated.
     */
    private AdConfig(Builder builder) {
        activity = builder.activity;
        platform = builder.platform;
        adType = builder.adType;
        appId = builder.appId;
        placementId = builder.placementId;
        keywords = builder.keywords;
        closeable = builder.closeable;
        container = builder.container;
        width = builder.width;
        height = builder.height;
        timeout = builder.timeout;
        filterDownloadApp = builder.filterDownloadApp;
    }

    public Activity getActivity() {
        return activity;
    }


    public Platform getPlatform() {
        return platform;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isFilterDownloadApp() {
        return filterDownloadApp;
    }

    /**
     * Activity and container must be given up front. Every other field keeps its Java default
     * (null, false or zero) unless its setter is called. The Baidu providers treat a zero width,
     * height or timeout as unset and fall back to their own values.
     */
    public static class Builder {
        private Activity activity;
        private Platform platform;
        private AdType adType;
        private String appId;
        private String placementId;
        private List<String> keywords;
        private boolean closeable;
        private RelativeLayout container;
        private int width;
        private int height;
        private long timeout;
        private boolean filterDownloadApp;

        public Builder(Activity activity, RelativeLayout container) {
            this.activity = activity;
            this.container = container;
        }

        public Builder setPlatform(Platform platform) {
            this.platform = platform;
            return this;
        }

        public Builder setAdType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setCloseable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setFilterDownloadApp(boolean filterDownloadApp) {
            this.filterDownloadApp = filterDownloadApp;
            return this;
        }

        /**
         * Each call returns a new AdConfig, so one builder can produce several configs, and later
         * setter calls don't change configs already built.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
