/*
 * Declares search keyword, audio search, playlist, referer key and upgrade calls, all sent as POST
 * with Cache-Control: public, max-age=28800. Responses decode into RecordResponse rather than
 * ApiResponse, so results go through RecordListener and its 200 to 299 status check.
 */
package com.lorvevia.m3456.api;

import com.lorvevia.m3456.data.AudioRecord;
import com.lorvevia.m3456.data.RecommendVideoHotWords;
import com.lorvevia.m3456.data.Reference;
import com.lorvevia.m3456.data.Upgrade;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OldAPI {
    /**
     * The video keyword call takes only a limit; the audio keyword call below also takes an
     * offset.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=28800")
    @POST("getVideoSearchKeyword")
    Call<RecordResponse<RecommendVideoHotWords>> requestRecommendVideoKeywords(@Field("limit") int limit);

    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=28800")
    @POST("getAudioSearchKeyword")
    Call<RecordResponse<RecommendVideoHotWords>> requestRecommendAudioKeywords(@Field("offset") int offset, @Field("limit") int limit);

    /**
     * Audio search: one page of at most limit audios matching keyword, starting at offset.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=28800")
    @POST("getAudiosByKeyWord")
    Call<RecordResponse<AudioRecord>> requestAudiosByKeyWord(@Field("keyword") String keyword, @Field("offset") int offset, @Field("limit") int limit);

    /**
     * The audios of one playlist (apid), a page of at most limit starting at offset.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=28800")
    @POST("getAudiosByPlayListId")
    Call<RecordResponse<AudioRecord>> requestAudiosByPlayListId(@Field("apid") int playlistId, @Field("offset") int offset, @Field("limit") int limit);

    /**
     * This call has no FormUrlEncoded annotation and no fields, so the POST carries no parameters;
     * the same holds for requestIsUpdataAPP.
     */
    @Headers("Cache-Control: public, max-age=28800")
    @POST("getRefererKey")
    Call<RecordResponse<Reference>> getRefererKey();

    @Headers("Cache-Control: public, max-age=28800")
    @POST("getUpgrade")
    Call<RecordResponse<Upgrade>> requestIsUpdataAPP();
}
