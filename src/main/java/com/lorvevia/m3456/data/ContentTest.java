package com.lorvevia.m3456.data;

import java.io.Serializable;

/**
 * One entry of Device.content_tests. Items whose content_test equals id are shown only while
 * enabled is true.
 */
public class ContentTest implements Serializable {
    String id;
    boolean enabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
