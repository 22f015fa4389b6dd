/*
 * Estimates how heavy a download is and reports a cache policy for it. monitor sends an async HEAD
 * request through HttpClient and reads the body size from Content-Length. If the size is at least
 * 1 MiB, it builds a CacheConfig whose bitrate is size over bandwidth times eight. The A/B test
 * group for speedLimit then chooses progress mode with a buffer size or speed mode with a ratio.
 * Only then is the listener called, on the HTTP callback's thread. Failures, chunked bodies, small
 * files and other groups end with no callback.
 */
package com.lorvevia.app.ui.phone.player;

import android.text.TextUtils;

import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.HttpClient;

import java.io.IOException;

import videocache.CacheConfig;

public class DownloadProgressMonitor {

    public interface ProgressListener {
        void onProgress(CacheConfig progress);
    }

    public static void monitor(String url, float bandWidth, ProgressListener listener) {
        // Bandwidths under 10 skip the request, so the listener is never called, and the division
        // below never sees zero.
        if (bandWidth < 10) {
            return;
        }
        //读取响应头部的contentLength，做速度预估
        HttpClient.getInstance().headAsync(url, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // Stays 0 when Content-Length is absent or empty, which fails the size check
                // below, so no callback follows.
                long l = 0;
                try {
                    String te = response.header("Transfer-Encoding");
                    String cl = response.header("Content-Length");
                    // A chunked body has no usable length, so the size is forced to 0 even if
                    // Content-Length is also sent.
                    if ("chunked".equals(te)) {
                        l = 0;
                    } else if (!TextUtils.isEmpty(cl)) {
                        // A malformed number throws here and is caught below, which returns
                        // without calling the listener.
                        l = Long.parseLong(cl);
                    }
                } catch (Exception e) {
                    // 预估失败时不做处理
                    return;
                }
                try {
                    // Only bodies of at least 1,048,576 bytes get a policy.
                    if (l >= (1024 * 1024) && bandWidth > 0 && l > 0) {
                        String abString = ABTestManager.getInstance().getGroup(ABTestManager.speedLimit);
                        if (abString != null) {
                            CacheConfig mTimeoutProgress = new CacheConfig();
                            // Size divided by bandwidth, times 8: 2,000,000 bytes at bandwidth
                            // 1000 gives 2000 * 8 = 16000.
                            mTimeoutProgress.bitrate = (long) (l / (float) bandWidth * 8);
                            // Checked in this order, so a group string holding both words takes
                            // progress mode.
                            if (abString.contains("progress")) {
                                // Expects a name:number form; with no text after the colon,
                                // split[1] throws and the catch below logs it.
                                String[] split = abString.split(":");
                                mTimeoutProgress.mode = CacheConfig.MODE_PROGRESS;
                                // The number after the colon times bitrate / 8 (integer division).
                                // For example, "progress:3" with bitrate 16000 gives 6000.
                                mTimeoutProgress.bufferBytes = Integer.parseInt(split[1]) * (mTimeoutProgress.bitrate / 8);
                                listener.onProgress(mTimeoutProgress);
                            } else if (abString.contains("speed")) {
                                String[] split = abString.split(":");
                                mTimeoutProgress.mode = CacheConfig.MODE_SPEED;
                                // The text after the colon becomes the ratio, for example
                                // speed:1.5 gives 1.5.
                                mTimeoutProgress.speedRatio = Float.parseFloat(split[1]);
                                listener.onProgress(mTimeoutProgress);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors and exceptions thrown by the listener are only logged, so the
                    // caller gets no signal.
                    e.printStackTrace();
                }
            }
        });
    }
}
