/*
 * Holds one shared OkHttp client with a 100-second connect timeout and sends GET and HEAD requests
 * through it asynchronously. Results go to the caller's OkHttp callback, which runs on OkHttp's
 * background threads.
 */
package com.lorvevia.m3456.util;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * 一个Http请求的帮助类
 */

public class HttpClient {

    private okhttp3.OkHttpClient client;

    private HttpClient() {
        // 100000 ms is 100 seconds. Only the connect timeout is set, so read and write timeouts
        // keep OkHttp's defaults.
        client = new okhttp3.OkHttpClient.Builder().connectTimeout(100000L, TimeUnit.MILLISECONDS).build();
    }

    private static volatile HttpClient instance;

    public static HttpClient getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads, and the second null check inside the lock stops two threads from both
        // constructing it.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public void getAsync(String url, @NonNull okhttp3.Callback callback) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).get().header("User-Agent", "android okhttp 3.3.1").build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Builds the same request as getAsync but with HEAD, so the response carries headers and no
     * body.
     */
    public void headAsync(String url, @NonNull okhttp3.Callback callback) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).head().header("User-Agent", "android okhttp 3.3.1").build();
        client.newCall(request).enqueue(callback);
    }
}
