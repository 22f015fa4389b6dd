/*
 * Click listener that forwards a tap on a native ad view to BaiduNativeListener.onNativeClick with
 * the NativeResponse captured when create built it; the private constructor leaves create as the
 * only entry point.
 */
package com.lorvevia.m3456.util;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.lorvevia.m3456.util.BaiduNativeListener;

final class NativeAdClickListener implements View.OnClickListener {

    private final NativeResponse nativeResponse;

    private NativeAdClickListener(NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    public static View.OnClickListener create(NativeResponse nativeResponse) {
        return new NativeAdClickListener(nativeResponse);
    }

    @Override
    public void onClick(View v) {
        BaiduNativeListener.onNativeClick(nativeResponse, v);
    }
}
