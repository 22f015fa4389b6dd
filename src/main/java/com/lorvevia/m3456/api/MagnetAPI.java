/*
 * Fetches magnet items and posts their stats as one records string. Both calls use absolute URLs
 * that override the Retrofit base URL.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.Magnet;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface MagnetAPI {
    @GET("http://api.example/api/v1/magnets")
    Call<ApiResponse<Magnet[]>> magnets();

    @FormUrlEncoded
    @POST("http://api.example/api/v1/magnets/stat")
    Call<ApiResponse<Void>> stat(@Field("records") String records);
}
