/*
 * Fetches one page of an album's videos through the album API and hands them to the caller's
 * callback as a list. The request carries the album index, the group ABTestManager picks for the
 * album-videos test, the page index and the page size, and it runs asynchronously. A successful
 * non-empty page reaches the callback as a list, and a failure reaches it as an empty list.
 */
package com.lorvevia.m3456.util;

import com.lorvevia.m3456.api.AlbumAPI;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.video.VideoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于加载专辑信息的工具类。
 */

public class AlbumLoader {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AlbumLoader instance;

    private AlbumLoader() {
    }

    public static AlbumLoader getInstance() {
        if (instance == null) {
            instance = new AlbumLoader();
        }
        return instance;
    }

    public void loadAlbumVideos(int pageIndex, int size, int albumIndex, final AlbumLoader.AlbumCallback callback) {
        RetrofitAdapter.getInstance().create(AlbumAPI.class).getAlbumVideos(
            albumIndex,
            ABTestManager.getInstance().getGroupOrDefault(ABTestManager.albumVideosTest),
            pageIndex, size).enqueue(new BaseApiListener<VideoModel[]>() {
            // A null or zero-length success result returns without calling the callback, so an
            // empty page gives the caller no signal at all, while a failure does.
            protected void onModelsLoaded(VideoModel[] model) {
                if (model != null && model.length > 0) {
                    // Arrays.asList gives a fixed-size view over the array, so adding to it or
                    // removing from it throws.
                    List<VideoModel> list = Arrays.asList(model);
                    callback.onVideosLoaded(list);
                }
            }

            @Override
            protected void onApiSuccess(VideoModel[] mods) {
                onModelsLoaded(mods);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage apiError) {
                callback.onVideosLoaded(new ArrayList<VideoModel>());
            }
        });
    }

    /**
     * Sends the same request again with the same arguments; nothing is cleared first.
     */
    public void reloadAlbumVideos(int pageIndex, int size, int albumIndex, final AlbumLoader.AlbumCallback callback) {
        loadAlbumVideos(pageIndex, size, albumIndex, callback);
    }

    public interface AlbumCallback {

        void onVideosLoaded(List<VideoModel> videoModels);
    }

}
