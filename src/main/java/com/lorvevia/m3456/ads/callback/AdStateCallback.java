package com.lorvevia.m3456.ads.callback;

/**
 * 状态通知接口
 */
public interface AdStateCallback extends AdEventCallback{
    /**
     * 用户点击广告时通知
     */
    void onAdClick();

    /**
     * 广告展示成功时通知
     */
    void onAdShow();

    /**
     * 用户关闭广告时通知
     */
    void onAdClose();

    /**
     * 广告加载失败时通知
     */
    void onAdError();

    /**
     * 广告展示成功时通知
     */
    default void onAdPresent() {
    }

    /**
     * 调用展示广告后通知
     */
    default void onAdShown() {
    }

    /**
     * 广告关闭时通知
     */
    default void onAdDismissed() {
    }
}
