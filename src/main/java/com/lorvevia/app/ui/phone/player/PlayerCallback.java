/*
 * Receives the outcome of an IqiyiUrlFetcher run; onError's FetchError may be null, onCancel
 * follows cancel, and onReset follows dismiss.
 */
package com.lorvevia.app.ui.phone.player;

import android.support.annotation.NonNull;

import com.lorvevia.m3456.data.video.VideoModel;

public interface PlayerCallback {
    public void onReset();
    public void onCancel(@NonNull VideoModel video);
    public void onUrlReady(@NonNull VideoModel videoModel, @NonNull String url, String jsonResponse);
    public void onError(@NonNull VideoModel video, IqiyiUrlFetcher.FetchError error);
}
