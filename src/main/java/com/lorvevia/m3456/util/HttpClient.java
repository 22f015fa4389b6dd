package com.lorvevia.m3456.util;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * 一个Http请求的帮助类
 */

public class HttpClient {

    private a.x client;

    private HttpClient() {
        // 100000 ms, that is 100 seconds, passed to the client builder.
        client = new a.x.a_2().a(100000L, TimeUnit.MILLISECONDS).a();
    }

    private static volatile HttpClient instance;

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public void getAsync(String url, @NonNull a.f callback) {
        // Every request sends the same fixed User-Agent value.
        a.aa request = new a.aa.a_2().a(url).a().a("User-Agent", "android okhttp 3.3.1").c();
        client.a(request).a(callback);
    }

    public void headAsync(String url, @NonNull a.f callback) {
        a.aa request = new a.aa.a_2().a(url).b().a("User-Agent", "android okhttp 3.3.1").c();
        client.a(request).a(callback);
    }
}
