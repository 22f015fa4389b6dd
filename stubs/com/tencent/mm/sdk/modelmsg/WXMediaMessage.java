/*
 * Stand-in for the old WeChat open SDK, which is not served: no WeChat client is reached. A share
 * request is taken and reported sent; the last request is kept for tests (WXAPIFactory.
 * getLastRequest). A sign-in request is not sent, so no authorisation ever comes back: the
 * sign-in ends as cancelled.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /**
     * Keeps the thumbnail as JPEG bytes; a null bitmap clears it.
     */
    public final void setThumbImage(Bitmap thumb) {
        if (thumb == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    public interface IMediaObject {
    }
}
