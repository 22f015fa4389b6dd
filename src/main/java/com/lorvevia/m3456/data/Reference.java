/*
 * Holds one referer key string behind a plain getter and setter.
 */
package com.lorvevia.m3456.data;

public class Reference {
    String refererKey;

    public String getRefererKey() {
        return refererKey;
    }

    public void setRefererKey(String refererKey) {
        this.refererKey = refererKey;
    }
}
