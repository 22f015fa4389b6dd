package com.lorvevia.m3456.data;

/**
 * Record of the old getUpgrade call (not called by the app; AppUpgradeObj serves the current
 * upgrade check). Same meaning as AppUpgradeObj: force flag, newest version code, package url.
 */
public class Upgrade {
    String status;
    String version;
    String url;

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
