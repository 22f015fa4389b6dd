package com.lorvevia.m3456.ads.callback;

/**
 * 进度和过程通知接口
 */
public interface AdProgressCallback extends AdEventCallback{
    /**
     * 广告开始播放时通知
     */
    void onStart();

    /**
     * 广告中途暂停时发通知
     */
    void onPause();

    /**
     * 广告播放即将结束时发通知
     */
    void onFinish();

    /**
     * 广告播放进度更新时回调
     */
    void onProgress(long progress);

    /**
     * 广告展示成功时通知
     */
    default void onAdPresent() {
    }

    /**
     * 用户点击广告时通知
     */
    default void onAdClick() {
    }

    /**
     * 广告关闭时通知
     */
    default void onAdDismissed() {
    }
}
