/*
 * Stand-in for the old WeChat open SDK, which is not served: no WeChat client is reached. A share
 * request is taken and reported sent; the last request is kept for tests (WXAPIFactory.
 * getLastRequest). A sign-in request is not sent, so no authorisation ever comes back: the
 * sign-in ends as cancelled.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();
}
