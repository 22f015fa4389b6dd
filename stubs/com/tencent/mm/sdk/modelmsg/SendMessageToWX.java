/*
 * Stand-in for the old WeChat open SDK, which is not served: no WeChat client is reached. A share
 * request is taken and reported sent; the last request is kept for tests (WXAPIFactory.
 * getLastRequest). A sign-in request is not sent, so no authorisation ever comes back: the
 * sign-in ends as cancelled.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
