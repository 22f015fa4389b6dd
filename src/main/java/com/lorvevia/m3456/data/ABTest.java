package com.lorvevia.m3456.data;

import java.io.Serializable;

/**
 * One entry of Device.grayscale_ab_test: the test key and the group this device was put in.
 */
public class ABTest implements Serializable {
    String key;
    String group;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
