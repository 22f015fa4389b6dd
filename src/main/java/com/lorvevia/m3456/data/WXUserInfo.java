package com.lorvevia.m3456.data;

/**
 * Profile from WeChat's sns/userinfo, in WeChat's field names. The whole object goes to the
 * server as the login's extra_info JSON; unionid is the login key.
 */
public class WXUserInfo {
    String openid;
    String nickname;
    int sex;
    String province;
    String city;
    String country;
    String headimgurl;
    String unionid;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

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
