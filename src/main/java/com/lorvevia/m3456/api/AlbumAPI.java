/*
 * Retrofit endpoint declarations for album listings, category listings, single albums with their
 * videos, and album comments. List calls page through results with offset and limit query values,
 * and most also send a channel string. The listing and detail requests send Cache-Control: public,
 * max-age=28800. Under HTTP caching rules, that accepts a stored response up to 28800 seconds
 * (eight hours) old. The three comment calls send no such header.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.AlbumCategory;
import com.lorvevia.m3456.data.Comment;
import com.lorvevia.m3456.data.video.VideoModel;

import io.reactivex.Flowable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Album endpoints. Methods returning Call are used with Retrofit callbacks. The Flowable variants hit
 * the same paths with the same parameters.
 */
public interface AlbumAPI {
    /**
     * The argument named page is sent unchanged as the offset query value. No page-to-offset
     * arithmetic happens here, so the caller supplies the exact offset the server should use.
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("album_categories/{album_category_id}/albums")
    Call<ApiResponse<Album[]>> getAlbumByCategoryId(@Path("album_category_id") int categoryId, @Query("channel") String channel, @Query("offset") int page, @Query("limit") int pageSize);

    @Headers("Cache-Control: public, max-age=28800")
    @GET("album_categories/{album_category_id}/albums")
    Flowable<ApiResponse<Album[]>> reqAlbumByCategoryId(@Path("album_category_id") int categoryId, @Query("channel") String channel, @Query("offset") int page, @Query("limit") int pageSize);

    /**
     * Reads one comment for the given album through the mine path. With no Cache-Control header,
     * this call is never told to accept a stored copy.
     */
    @GET("albums/{albumId}/comments/mine")
    Call<ApiResponse<Comment>> getMyComment(@Path("albumId") int albumId);

    @GET("albums/{albumId}/comments")
    Call<ApiResponse<Comment[]>> getAlbumComment(@Path("albumId") int albumId, @Query("offset") int offset, @Query("limit") int pageSize);

    /**
     * Form-encoded POST: score and description go in the request body as fields, while the album
     * id goes in the path.
     */
    @FormUrlEncoded
    @POST("albums/{albumId}/comments")
    Call<ApiResponse<Comment>> postComment(@Path("albumId") int albumId, @Field("score") int score, @Field("description") String description);

    @Headers("Cache-Control: public, max-age=28800")
    @GET("albums/home_recommended")
    Flowable<ApiResponse<Album[]>> reqRecommendAlbums(@Query("channel") String channel, @Query("offset") int page, @Query("limit") int pageSize);

    /**
     * getHomeCategories and getAlbumCategories send the same path and query values. addAlbumCount
     * is passed through as addition_album_count.
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("album_categories")
    Flowable<ApiResponse<AlbumCategory[]>> getHomeCategories(@Query("channel") String channel, @Query("offset") int page, @Query("limit") int pageSize, @Query("addition_album_count") int addAlbumCount);

    @Headers("Cache-Control: public, max-age=28800")
    @GET("album_categories")
    Call<ApiResponse<AlbumCategory[]>> getAlbumCategories(@Query("channel") String channel, @Query("offset") int page, @Query("limit") int pageSize, @Query("addition_album_count") int addAlbumCount);

    /**
     * Unlike the other album calls, this one takes the id as a String and places it in the path as
     * given.
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("albums/{album_id}")
    Call<ApiResponse<Album>> getAlbumById(@Path("album_id") String albumId);

    @Headers("Cache-Control: public, max-age=28800")
    @GET("albums/{album_id}/videos")
    Call<ApiResponse<VideoModel[]>> getAlbumVideos(@Path("album_id") int albumId, @Query("channel") String channel, @Query("offset") int page, @Query("limit") int pageSize);

    @Headers("Cache-Control: public, max-age=28800")
    @GET("albums/home_recommended")
    Call<ApiResponse<Album[]>> getRecommendAlbums(@Query("channel") String channel, @Query("offset") int page, @Query("limit") int pageSize);

    /**
     * video_count=4 is fixed inside the path, so every call sends it next to offset and limit.
     * This is the only album listing that sends no channel.
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("albums/home_vertical_recommended?video_count=4")
    Call<ApiResponse<Album[]>> getVerticalRecommendAlbums(@Query("offset") int page, @Query("limit") int pageSize);
}
