package com.lorvevia.m3456.data.mipush;

import java.io.Serializable;

/**
 * Payload of a push notification (the message content as JSON): the title shown and the link the
 * app opens when the notification is tapped, in the forms AppUtils.openLink understands.
 */
public class MiPushModel implements Serializable {
    String title;
    String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
