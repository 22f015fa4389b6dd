package com.lorvevia.api;

import com.lorvevia.AppLike;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.tencent.tinker.loader.app.TinkerApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * AppLike's upload timer (a java.util.Timer, first run 2 minutes after the start, then every 10)
 * runs AppLike.uploadPlayReport on its own thread. runOnce runs that same work now, on a thread
 * of its own, in the AppLike of the running application.
 */
public final class UploadTimer {
    private UploadTimer() {
    }

    public static void runOnce() throws Exception {
        Field like = TinkerApplication.class.getDeclaredField("applicationLike");
        like.setAccessible(true);
        final Object appLike = like.get(RuntimeEnvironment.getApplication());
        final Method work = AppLike.class.getDeclaredMethod("uploadPlayReport");
        work.setAccessible(true);
        final Exception[] failure = new Exception[1];
        Thread timer = new Thread(() -> {
            try {
                work.invoke(appLike);
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "upload-timer");
        timer.start();
        timer.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Waits until the API client has no call queued or running, then delivers their callbacks. */
    public static boolean awaitCalls(int seconds) throws InterruptedException {
        Dispatcher d = ((OkHttpClient) RetrofitAdapter.getInstance().callFactory()).dispatcher();
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (d.runningCallsCount() + d.queuedCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return true;
    }
}
