/*
 * Lists patches, accepting a stored response up to 10800 seconds (three hours) old, and posts
 * patch records as one records string with no cache header.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.Patch;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PatchAPI {
    @Headers("Cache-Control: public, max-age=10800")
    @GET("nuwas")
    Call<ApiResponse<Patch[]>> getPatchs();

    @FormUrlEncoded
    @POST("nuwas/records")
    Call<ApiResponse<Void>> patchRecords(@Field("records") String records);
}
