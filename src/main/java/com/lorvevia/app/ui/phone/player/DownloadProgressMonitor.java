package com.lorvevia.app.ui.phone.player;

import android.text.TextUtils;

import com.a.a.l.a_2;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.HttpClient;

import java.io.IOException;

/**
 * Sends a HEAD request to estimate download time from Content-Length, then reports a value chosen
 * by the speedLimit test group.
 */
public class DownloadProgressMonitor {

    public interface ProgressListener {
        void onProgress(a_2 progress);
    }

    /**
     * A bandWidth below 10 returns at once, with no request and no callback.
     */
    public static void monitor(String url, float bandWidth, ProgressListener listener) {
        if (bandWidth < 10) {
            return;
        }
        //读取响应头部的contentLength，做速度预估
        HttpClient.getInstance().headAsync(url, new a.f() {
            // A failed request ends silently and the listener is never called.
            @Override
            public void onFailure(a.e call, IOException e) {
            }

            @Override
            public void onResponse(a.e call, a.ac response) throws IOException {
                // l stays 0 for chunked responses or a missing header, so nothing is reported.
                long l = 0;
                try {
                    String te = response.a("Transfer-Encoding");
                    String cl = response.a("Content-Length");
                    if ("chunked".equals(te)) {
                        l = 0;
                    } else if (!TextUtils.isEmpty(cl)) {
                        l = Long.parseLong(cl);
                    }
                } catch (Exception e) {
                    // 预估失败时不做处理
                    return;
                }
                try {
                    // Only bodies of at least 1048576 bytes are estimated.
                    if (l >= (1024 * 1024) && bandWidth > 0 && l > 0) {
                        String abString = ABTestManager.getInstance().getGroup(ABTestManager.speedLimit);
                        if (abString != null) {
                            a_2 mTimeoutProgress = new a_2();
                            // For example, 2000000 bytes at bandWidth 1000 give 16000.
                            mTimeoutProgress.d = (long) (l / (float) bandWidth * 8);
                            if (abString.contains("progress")) {
                                // The group is expected as "...:<number>". A missing or
                                // non-numeric part throws, is caught below, and skips the
                                // callback.
                                String[] split = abString.split(":");
                                mTimeoutProgress.a = 0x65;
                                // The number after the colon times d / 8 (integer division). For
                                // example, "progress:3" with d 16000 gives 6000.
                                mTimeoutProgress.b = Integer.parseInt(split[1]) * (mTimeoutProgress.d / 8);
                                listener.onProgress(mTimeoutProgress);
                            } else if (abString.contains("speed")) {
                                String[] split = abString.split(":");
                                mTimeoutProgress.a = 0x66;
                                mTimeoutProgress.c = Float.parseFloat(split[1]);
                                listener.onProgress(mTimeoutProgress);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
