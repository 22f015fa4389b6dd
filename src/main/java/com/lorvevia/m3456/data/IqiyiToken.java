package com.lorvevia.m3456.data;

/**
 * Reply of videos/iqiyi_token: the access token for the iqiyi file API.
 */
public class IqiyiToken {
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
