/*
 * Stand-in for the Weibo SDK, which is not served: no Weibo client is reached. A share request is
 * taken and reported sent; the last request is kept for tests (WeiboShareSDK.getLastRequest). The
 * Weibo client counts as not installed, since the app can still share without the check.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
