/*
 * Attaches or detaches the ad views of a raw, untyped List of ads to a container ViewGroup,
 * alongside the plain event callback inherited from AdEventCallback.
 */
package com.lorvevia.m3456.ads.callback;

import android.view.ViewGroup;

import java.util.List;

public interface AdViewBinder extends AdEventCallback {
    /**
     * 将参数中的advertSelf列表内的广告views全部绑定到活动中
     */
    void bindViews(ViewGroup container, List advertSelf);

    /**
     * 解绑列表中所有广告view
     */
    void unbindViews(ViewGroup container, List advertSelf);
}
