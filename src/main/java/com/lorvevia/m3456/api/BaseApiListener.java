/*
 * Turns a Retrofit callback for ApiResponse bodies into two hooks, onApiSuccess and onApiFailure,
 * that subclasses implement. A 2xx response whose body reports success hands its data, possibly
 * null, to onApiSuccess. Every other response is parsed from the error body into an
 * ApiErrorMessage. A transport failure reports a generic network-error message and then removes
 * the entry cached for that request URL from the shared OkHttp disk cache.
 */
package com.lorvevia.m3456.api;

import okhttp3.Cache;
import okhttp3.internal.cache.DiskLruCache;

import com.lorvevia.R;
import com.lorvevia.AppContext;
import com.lorvevia.m3456.util.JsonUtils;

import java.lang.reflect.Field;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseApiListener<T> implements Callback<ApiResponse<T>> {

    protected BaseApiListener() {
    }

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        // The checks run left to right, so body() is read only after response is known to be
        // non-null. All four must hold for the success path.
        if (response != null && response.body() != null && response.isSuccessful() && response.body().isSuccess()) {
            if (response.body().getData() != null) {
                onApiSuccess(response.body().getData());
            } else {
                onApiSuccess(null);
            }
        } else {
            ApiErrorMessage apiErrorMessage = null;
            try {
                // If the error body holds no parseable ApiResponse, the message falls back to the
                // network-error string. If errorBody() is null, the exception path below reports
                // code 0 instead. Retrofit returns a null errorBody() for 2xx responses, which
                // covers a 2xx whose body reports failure, and so does a null response.
                ApiResponse apiResponse = JsonUtils.fromJson2(response.errorBody().string(), ApiResponse.class);
                apiErrorMessage = new ApiErrorMessage(response != null ? response.code() : 0,
                        apiResponse == null ? AppContext.getApplication().getResources().getString(R.string.message_network_error) : apiResponse.message);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    // An exception thrown by onApiFailure here is only logged.
                    onApiFailure(new ApiErrorMessage(0, AppContext.getApplication().getResources().getString(R.string.message_network_error)));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // apiErrorMessage stays null when the catch above ran, so the failure is never
            // reported twice.
            if (apiErrorMessage != null) {
                try {
                    onApiFailure(apiErrorMessage);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        // onApiFailure runs before the eviction, and if it throws, the cached entry stays in
        // place.
        t.printStackTrace();
        onApiFailure(new ApiErrorMessage(0, AppContext.getApplication().getResources().getString(R.string.message_network_error)));

        try{
            // 通过反射取出磁盘缓存，删除本次请求对应的缓存条目
            Cache cache = RetrofitAdapter.getSharedCache();
            // Field cache is found by name. If it changes, the catch only logs and nothing is
            // evicted.
            Field field = cache.getClass().getDeclaredField("cache");
            field.setAccessible(true);
            DiskLruCache diskCache = (DiskLruCache) field.get(cache);
            // Cache.key hashes the request URL into the same key OkHttp's Cache stores entries
            // under, so only this URL's entry is removed.
            diskCache.remove(Cache.key(call.request().url()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    abstract protected void onApiSuccess(T data);

    abstract protected void onApiFailure(ApiErrorMessage apiErrorMessage);
}
