package com.lorvevia.m3456.ads.callback;

/**
 * 事件通知接口
 */
public interface AdEventCallback {
    /**
     * 单纯的事件通知，不关心是什么事
     */
    void onAdEvent();
}
