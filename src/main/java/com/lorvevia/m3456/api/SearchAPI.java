/*
 * Declares two paged keyword searches, for albums and for videos, each returned as a Retrofit Call
 * of an ApiResponse-wrapped array.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.video.VideoModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Simple retrofit usage
 */
public interface SearchAPI {

    /**
     * Under RetrofitAdapter's rewrite interceptor this header is copied onto the response while
     * online, so a result is cached for 28800 seconds (8 hours).
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("albums/search")
    Call<ApiResponse<Album[]>> searchAlbumByKeyword(@Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit);

    @Headers("Cache-Control: public, max-age=28800")
    @GET("videos/search")
    Call<ApiResponse<VideoModel[]>> searchVideoByKeyword(@Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit);



}
