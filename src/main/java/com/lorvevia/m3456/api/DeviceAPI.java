/*
 * Retrofit declarations for user lookup and binding, SMS requests, device registration, and
 * uploads of stats and play records. Every response is wrapped in ApiResponse, with Void where
 * only success or failure matters. No call here sends a Cache-Control header.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.data.User;
import com.lorvevia.m3456.data.Wechat;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DeviceAPI {
    @GET("users")
    Call<ApiResponse<User>> user();

    /**
     * Posts the mobile number alone. bindUser posts a mobile together with a code and a token.
     */
    @FormUrlEncoded
    @POST("common/sms")
    Call<ApiResponse<String>> sms(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("users")
    Call<ApiResponse<User>> bindUser(@Field("mobile") String mobile, @Field("code") String code, @Field("token") String token);

    @GET("users/{id}/wechat_followers")
    Call<ApiResponse<Wechat[]>> wechatFollowers(@Path("id") String id);

    /**
     * bindDevice and bindUserInfo both POST to devices with the same eight fields. bindUserInfo
     * adds birthday and gender and decodes no data.
     */
    @FormUrlEncoded
    @POST("devices")
    Call<ApiResponse<Device>> bindDevice(@Field("brand") String brand, @Field("cpu_arch") String cpu_arch, @Field("api_key") String api_key, @Field("device_key") String device_key, @Field("model") String model, @Field("osc") String osc, @Field("osv") String osv, @Field("version") String version);

    @FormUrlEncoded
    @POST("stat/log")
    Call<ApiResponse<Void>> log(@Field("key") String key, @Field("count") String count);

    /**
     * log sends a single key and count. logs and both play-record uploads instead put a whole
     * batch into one records string, whose format the caller builds.
     */
    @FormUrlEncoded
    @POST("stat/batch_log")
    Call<ApiResponse<Void>> logs(@Field("records") String records);

    @FormUrlEncoded
    @POST("videos/play_records")
    Call<ApiResponse<Void>> uploadPlayRecord(@Field("records") String records);

    @FormUrlEncoded
    @POST("audios/play_records")
    Call<ApiResponse<Void>> uploadPlayRecordAudio(@Field("records") String records);

    @FormUrlEncoded
    @POST("devices")
    Call<ApiResponse<Void>> bindUserInfo(@Field("brand") String brand, @Field("cpu_arch") String cpu_arch, @Field("api_key") String api_key, @Field("device_key") String device_key, @Field("model") String model, @Field("osc") String osc, @Field("osv") String osv, @Field("version") String version
    ,@Field("birthday") String birthday,@Field("gender") String gender);
}
