/*
 * Maps a Throwable from a Retrofit or RxJava call to one message string and passes it to the
 * subclass's onErrorMessage. HTTP errors pass on the response's status message. Unknown-host and
 * connection failures share one fixed message, while socket timeouts and JSON parse failures each
 * get their own. Anything else gets a generic message.
 */
package com.lorvevia;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.functions.Consumer;
import retrofit2.HttpException;

/**
 * Function: Retrofit API error handler
 */
public abstract class ApiErrorHandler<T extends Throwable> implements Consumer<T> {
    @Override
    public void accept(T e) throws Exception {
        if (e instanceof HttpException) {
            onErrorMessage(((HttpException) e).message());
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            onErrorMessage("网络连接失败，请检查网络设置。");
        } else if (e instanceof SocketTimeoutException) {
            onErrorMessage("网络连接超时");
        } else if (e instanceof JsonParseException) {
            onErrorMessage("数据解析异常");
        } else {
            onErrorMessage("未知错误");
        }
    }

    public abstract void onErrorMessage(String error);
}
