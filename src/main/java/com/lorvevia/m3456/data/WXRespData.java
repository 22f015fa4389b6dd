/*
 * Plain holder of the token reply: the access token, openid, unionid and the error pair have
 * public getters, and all but errmsg have setters, while expires_in, refresh_token and scope have
 * no accessors and are reachable only from this package.
 */
package com.lorvevia.m3456.data;

/**
 * Reply of wechat/access_token, in WeChat's own field names. errcode 0 (or absent) means success.
 */
public class WXRespData {
    String access_token;
    int expires_in;
    String refresh_token;
    String openid;
    String scope;
    String unionid;
    /**
     * An int field left unset keeps Java's default 0, so a reply without errcode reads as success.
     */
    int errcode;
    String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
