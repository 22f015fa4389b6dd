/*
 * Retrofit interface for the audio catalog: categories, one playlist, recommended playlists, a
 * page of a category's playlists, and one audio track. Each method returns a Call wrapping
 * ApiResponse, so the caller chooses whether to execute or enqueue it. Every request sends a
 * Cache-Control header that allows a cached response for 28800 seconds, which is eight hours.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.audio.AudioCategoryModel;
import com.lorvevia.m3456.data.audio.AudioModel;
import com.lorvevia.m3456.data.audio.AudioPlaylistModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AudioAPI {

    @GET("audio_categories")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<List<AudioCategoryModel>>> categories(@Query("channel") String channel);


    @GET("audio_playlists/{playlistId}")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<AudioPlaylistModel>> playlist(@Path("playlistId") String playlistId);

    @GET("audio_playlists/excellent")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<List<AudioPlaylistModel>>> recommandPlayLists(@Query("channel") String channel);

    /**
     * The Java parameters begin and size go out as the query keys offset and limit; for example
     * begin 20 with size 10 asks for the third page of ten playlists.
     */
    @GET("audio_categories/{audioCategoryId}/playlists")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<List<AudioPlaylistModel>>> getPlaylistsByCategoryId(@Path("audioCategoryId") String audioCategoryId, @Query("channel") String channel, @Query("offset") int begin, @Query("limit") int size);

    @GET("audios/{audioId}")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<AudioModel>> audio(@Path("audioId") int audioId);
}
