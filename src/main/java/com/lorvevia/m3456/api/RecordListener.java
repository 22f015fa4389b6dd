/*
 * Turns a Retrofit callback for RecordResponse bodies into onApiSuccess and onApiFailure hooks,
 * following the same flow as BaseApiListener with two differences. An exception thrown by
 * onApiSuccess is caught and becomes a generic network-error failure. A transport failure never
 * touches the HTTP cache.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.R;
import com.lorvevia.AppContext;
import com.lorvevia.m3456.util.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RecordListener<T> implements Callback<RecordResponse<T>> {

    protected RecordListener() {
    }

    @Override
    public void onResponse(Call<RecordResponse<T>> call, Response<RecordResponse<T>> response) {
        // isSuccess accepts status 200 through 299. A body with status 0 or 404 therefore takes
        // the error path even when HTTP itself returned 200.
        if (response != null && response.body() != null && response.isSuccessful() && response.body().isSuccess()) {
            if (response.body().getData() != null) {
                try {
                    onApiSuccess(response.body().getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    onApiFailure(new ApiErrorMessage(0, AppContext.getApplication().getResources().getString(R.string.message_network_error)));
                }
            } else {
                try {
                    onApiSuccess(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onApiFailure(new ApiErrorMessage(0, AppContext.getApplication().getResources().getString(R.string.message_network_error)));
                }
            }
        } else {
            try {
                // The error body is parsed as an ApiResponse, not a RecordResponse, to read its
                // message. A null errorBody() or a parse error sends control to the catch, which
                // reports code 0.
                ApiResponse apiResponse = JsonUtils.fromJson2(response.errorBody().string(), ApiResponse.class);
                // If onApiFailure itself throws here, the catch below calls it a second time with
                // the generic message.
                onApiFailure(new ApiErrorMessage(response != null ? response.code() : 0,
                        apiResponse == null ? AppContext.getApplication().getResources().getString(R.string.message_network_error) : apiResponse.message));
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    onApiFailure(new ApiErrorMessage(0, AppContext.getApplication().getResources().getString(R.string.message_network_error)));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<RecordResponse<T>> call, Throwable t) {
        t.printStackTrace();
        // Unlike in onResponse, an exception from onApiFailure here is not caught and propagates
        // out of the callback.
        onApiFailure(new ApiErrorMessage(0, AppContext.getApplication().getResources().getString(R.string.message_network_error)));
    }

    abstract protected void onApiSuccess(T data);

    abstract protected void onApiFailure(ApiErrorMessage apiErrorMessage);
}
