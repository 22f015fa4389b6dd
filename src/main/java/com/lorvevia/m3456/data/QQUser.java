package com.lorvevia.m3456.data;

import org.json.JSONObject;

/**
 * QQ profile from the QQ SDK's get_user_info reply. openId is not part of that reply and is set
 * from the login token. The whole object goes to the server as the login's extra_info JSON.
 */
public class QQUser {
    String openId;
    String nickname;
    String gender;
    String figureurl;

    public QQUser() {
    }

    /**
     * Missing keys leave the fields empty; the avatar is the 100 px QQ picture.
     */
    public QQUser(JSONObject json) {
        if (json != null) {
            nickname = json.optString("nickname", null);
            gender = json.optString("gender", null);
            figureurl = json.optString("figureurl_qq_2", null);
        }
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl() {
        return figureurl;
    }
}
