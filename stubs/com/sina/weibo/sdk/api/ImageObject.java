/*
 * Stand-in for the Weibo SDK, which is not served: no Weibo client is reached. A share request is
 * taken and reported sent; the last request is kept for tests (WeiboShareSDK.getLastRequest). The
 * Weibo client counts as not installed, since the app can still share without the check.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;

    /**
     * Keeps the image as JPEG bytes; a null bitmap clears it.
     */
    public void setImageObject(Bitmap bitmap) {
        if (bitmap == null) {
            imageData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
