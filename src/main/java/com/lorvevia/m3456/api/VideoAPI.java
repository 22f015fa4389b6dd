/*
 * Retrofit service interface for the backend's video endpoints: play info, an iqiyi token, stat
 * upload, album lookup, home items and search keywords. Every method wraps its payload in
 * ApiResponse. All but reqHomeItems return a Retrofit Call, which the caller executes or enqueues;
 * reqHomeItems returns an RxJava Flowable for the same home_items request. The album, home items
 * and search keyword requests add a Cache-Control header of 28800 seconds, which lets a response
 * cache reuse them for eight hours.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.IqiyiToken;
import com.lorvevia.m3456.data.SearchKeyWords;
import com.lorvevia.m3456.data.video.PlayInfo;

import io.reactivex.Flowable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoAPI {

    @GET("videos/{video_id}/play_info")
    Call<ApiResponse<PlayInfo>> getPlayInfo(
            @Path("video_id") int videoId,
            @Query("h265") int h265,
            @Query("quality") String quality);

    /**
     * Same path as getPlayInfo, but sent without the h265 and quality query parameters.
     */
    @GET("videos/{video_id}/play_info")
    Call<ApiResponse<PlayInfo>> getIqiyiPlayInfo(@Path("video_id") int videoId);

    @GET("videos/iqiyi_token")
    Call<ApiResponse<IqiyiToken>> iqiyiToken();

    /**
     * Sends all records as one form-encoded field; the response has no payload (Void).
     */
    @FormUrlEncoded
    @POST("stat/distribution_efficiency")
    Call<ApiResponse<Void>> uploadStat(@Field("records") String records);

    @GET("videos/{video_id}/album")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<Album>> getAlbumByVideoId(@Path("video_id") int videoId);

    @GET("home_items")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<HomeItem[]>> homeItems(@Query("type") int type, @Query("channel") String channel, @Query("offset") int offset, @Query("limit") int limit);

    @GET("home_items")
    @Headers("Cache-Control: public, max-age=28800")
    Flowable<ApiResponse<HomeItem[]>> reqHomeItems(@Query("type") int type, @Query("channel") String channel, @Query("offset") int offset, @Query("limit") int limit);

    @GET("search_keywords")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<SearchKeyWords>> getSearchKeywords();

}
