package com.lorvevia;

import android.os.Handler;
import android.os.Looper;

import org.reactivestreams.Publisher;

import java.util.concurrent.Executor;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for compose(): the upstream work runs on the io scheduler and the results are
 * delivered on the Android main thread, so subscribers may touch views.
 */
public final class RxSchedulers {

    /**
     * Runs each task through a Handler on the main Looper; a new Handler per task keeps no
     * reference to a Looper that a test environment may have replaced.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    private RxSchedulers() {
    }

    public static <T> IoToMain<T> io() {
        return new IoToMain<>();
    }

    public static <T> IoToMain<T> mainThread() {
        return new IoToMain<>();
    }

    public static <T> FlowableTransformer<T, T> flowableSchedulers() {
        return new IoToMain<>();
    }

    public static <T> SingleTransformer<T, T> singleSchedulers() {
        return new IoToMain<>();
    }

    public static final class IoToMain<T> implements FlowableTransformer<T, T>, SingleTransformer<T, T> {

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
        }
    }
}
