/*
 * Stand-in for the QQ connect SDK, which is not served: no QQ client is reached. A share is taken
 * and reported complete through its IUiListener (posted on the main looper); the last share is
 * kept for tests (Tencent.getLastShareParams). Sign-in and profile requests answer onCancel.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }
}
