/*
 * Declares one bid request to an external ad server, sending device, app and slot details as query
 * values. It returns the raw JSON tree rather than an ApiResponse, so neither listener base class
 * can handle it.
 */
package com.lorvevia.m3456.api;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface DSPAPI {
    /**
     * The absolute URL overrides the Retrofit base URL, and the fixed User-Agent takes the place
     * of the client's default. Retrofit omits any query value passed as null.
     */
    @Headers("User-Agent: android okhttp/3.3.1")
    @GET("http://ads.example/adcall/bidrequest")
    Call<JsonElement> madhouse(@Query("bid") String szBid, @Query("adspaceid") String adspaceid, @Query("adtype") String AdType, @Query("pkgname") String pkgname,
                               @Query("appname") String appname, @Query("conn") String conn, @Query("carrier") String carrier, @Query("imei") String imei,
                               @Query("wma") String wma, @Query("aid") String aid, @Query("ua") String ua, @Query("os") String os,
                               @Query("osv") String osv, @Query("ip") String ip, @Query("width") int width, @Query("height") int height,
                               @Query("pid") String pid, @Query("pcat") String pcat, @Query("media") String media);
}
