package com.lorvevia.m3456.data;

/**
 * One hot patch listed by nuwas (not called by the app; hot fixes go through Bugly/Tinker).
 */
public class Patch {
    int id;
    String version;
    String url;
    String md5;

    public int getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
