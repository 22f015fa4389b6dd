/*
 * Stand-in for the old WeChat open SDK, which is not served: no WeChat client is reached. A share
 * request is taken and reported sent; the last request is kept for tests (WXAPIFactory.
 * getLastRequest). A sign-in request is not sent, so no authorisation ever comes back: the
 * sign-in ends as cancelled.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    private static volatile BaseReq lastRequest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(appId);
    }

    /**
     * The last request handed to any IWXAPI.sendReq, or null; for tests.
     */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    private static final class StandInApi implements IWXAPI {
        private String appId;

        StandInApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastRequest = req;
            // A sign-in needs the WeChat client to answer; without one it is not sent.
            return !(req instanceof SendAuth.Req);
        }

        /**
         * True: every WeChat share in the app first checks this, so false would leave no way to
         * share at all.
         */
        @Override
        public boolean isWXAppInstalled() {
            return true;
        }
    }
}
