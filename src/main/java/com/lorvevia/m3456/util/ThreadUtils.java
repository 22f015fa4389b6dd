/*
 * Posts work to the main thread through a shared Handler, or runs it on a fixed pool of ten worker
 * threads.
 */
package com.lorvevia.m3456.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared for the process. execute throws a RuntimeException once the pool is shut down. The
     * post methods return Handler's result, which is false when the main looper is exiting.
     */
    private static ExecutorService workerPool = Executors.newFixedThreadPool(10);
    public static boolean postToMain(Runnable runnable){
        return mainHandler.post(runnable);
    }
    public static boolean postToMainDelayed(Runnable runnable,long delayms){
        return mainHandler.postDelayed(runnable,delayms);
    }
    public static boolean execute(Runnable runnable){
        if(workerPool.isShutdown()){
            throw new RuntimeException("the executor has been shut down.");
        }
        workerPool.execute(runnable);
        return  true;
    }
}
