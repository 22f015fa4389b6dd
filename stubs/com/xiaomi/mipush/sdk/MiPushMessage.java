/*
 * Stand-in for the Xiaomi push SDK, which is not served: no push service is reached. MiPushClient
 * keeps what it is told; PushMessageReceiver turns a delivered broadcast into the receiver
 * callbacks, so a test (or adb) can deliver a message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;
    private String topic;
    private String alias;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
