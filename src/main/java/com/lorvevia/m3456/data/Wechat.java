package com.lorvevia.m3456.data;

/**
 * One follower of the official WeChat account, from users/{id}/wechat_followers (not called by
 * the app).
 */
public class Wechat {
    String openid;
    String nickname;
    String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
