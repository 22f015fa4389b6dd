package com.lorvevia.m3456.data.mipush;

import java.io.Serializable;

/**
 * Payload of a push notification (the message content as JSON). type says what a tap does, as
 * AppUtils.handlePushBundle reads it: 1 opens the market page of the package appkey, 2 downloads
 * the APK at link, 3 opens the URL link; any other type only opens the home.
 */
public class MiPushModel implements Serializable {
    String title;
    int type;
    String link;
    String appkey;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
