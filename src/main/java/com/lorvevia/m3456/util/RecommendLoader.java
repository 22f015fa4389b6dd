package com.lorvevia.m3456.util;

import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.OldAPI;
import com.lorvevia.m3456.api.RecordListener;
import com.lorvevia.m3456.api.RetrofitAdapterForOldAPI;
import com.lorvevia.m3456.data.AudioRecord;
import com.lorvevia.m3456.data.audio.AudioModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads further audios of a playlist while the audio player nears the end of its list.
 */
public class RecommendLoader {
    private static RecommendLoader instance;

    public interface AudiosCallback {
        /**
         * The loaded page, in server order; empty when the server had no more or the request
         * failed. Called on the main thread.
         */
        void onAudiosLoaded(List<AudioModel> audios);
    }

    public static synchronized RecommendLoader getInstance() {
        if (instance == null) {
            instance = new RecommendLoader();
        }
        return instance;
    }

    private RecommendLoader() {
    }

    /**
     * Requests at most limit audios of the playlist, starting at offset.
     */
    public void loadAudios(int offset, int limit, int playlistId, final AudiosCallback callback) {
        RetrofitAdapterForOldAPI.getInstance().create(OldAPI.class)
                .requestAudiosByPlayListId(playlistId, offset, limit)
                .enqueue(new RecordListener<AudioRecord>() {
                    @Override
                    protected void onApiSuccess(AudioRecord record) {
                        List<AudioModel> audios = new ArrayList<>();
                        if (record != null && record.getAudios() != null) {
                            audios.addAll(Arrays.asList(record.getAudios()));
                        }
                        callback.onAudiosLoaded(audios);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        callback.onAudiosLoaded(new ArrayList<AudioModel>());
                    }
                });
    }
}
