/*
 * Stand-in for the Weibo SDK, which is not served: no Weibo client is reached. A share request is
 * taken and reported sent; the last request is kept for tests (WeiboShareSDK.getLastRequest). The
 * Weibo client counts as not installed, since the app can still share without the check.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public final class WeiboShareSDK {
    private static volatile SendMultiMessageToWeiboRequest lastRequest;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi();
    }

    /**
     * The last request handed to any IWeiboShareAPI.sendRequest, or null; for tests.
     */
    public static SendMultiMessageToWeiboRequest getLastRequest() {
        return lastRequest;
    }

    private static final class StandInApi implements IWeiboShareAPI {
        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            lastRequest = request;
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }
    }
}
