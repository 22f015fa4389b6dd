/*
 * Declares one Retrofit call that form-posts a post payload and a path to youzan/proxy and returns
 * a wrapped string response.
 */
package com.lorvevia.m3456.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * <p>Description: 有赞商城 api </p>
 */

public interface YouzanAPI {

    @FormUrlEncoded
    @POST("youzan/proxy")
    Call<ApiResponse<String>> proxy(@Field("post") String post, @Field("path") String path);
}
