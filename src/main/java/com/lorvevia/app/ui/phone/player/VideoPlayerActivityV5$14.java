/*
 * Handles the album result for the video being played. It stores the Album on the activity and
 * loads a page of the album's videos through AlbumLoader. It then posts a RunnableHolder on
 * EventBus that replaces activity.videos and points currentIndex at the played video. On an API
 * failure it changes nothing.
 */
package com.lorvevia.app.ui.phone.player;

import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.holder.RunnableHolder;
import com.lorvevia.m3456.util.AlbumLoader;

import java.util.List;

import de.greenrobot.event.EventBus;

class VideoPlayerActivityV5$14 extends BaseApiListener {

    final private VideoModel model;
    final private VideoPlayerActivityV5 activity;

    VideoPlayerActivityV5$14(VideoPlayerActivityV5 activity, VideoModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    protected void onApiSuccess(Object obj) {
        Album album = (Album) obj;
        handleAlbum(album);
    }

    @Override
    protected void onApiFailure(ApiErrorMessage errorMessage) {

    }

    protected void handleAlbum(Album album) {
        // Assigned even when null, so a missing album clears the previous one before the early
        // return.
        this.activity.album = album;

        if (album == null) {
            return;
        }

        // A video near the start loads one fixed block of 30 videos from offset 0.
        if (album.getVideo_index() < 20) {
            AlbumLoader.getInstance().loadAlbumVideos(0, 30, album.getId(),
                    list -> postVideoList(model, list));
        } else {
            // Load the page containing the current video; earlier slots are filled with placeholders
            final int count = 20;
            // Rounds down to a multiple of 20; for example, video index 47 gives 47 / 20 = 2, so
            // offset 40 loads videos 40 to 59.
            final int offset = (album.getVideo_index() / count) * count;
            AlbumLoader.getInstance().loadAlbumVideos(offset, count, album.getId(),
                    list -> postPaddedVideoList(offset, model, list));
        }
    }


    private void postVideoList(VideoModel model, List<VideoModel> list) {
        // The list is changed only inside the posted runnable, not in the loader callback itself.
        EventBus.getDefault().post(new RunnableHolder(() -> applyVideoList(list, model)));
    }

    private void applyVideoList(List<VideoModel> list, VideoModel model) {
        this.activity.videos.clear();
        this.activity.videos.addAll(list);
        for (int i = 0; i < this.activity.videos.size(); i++) {
            // Matches by id; if no video matches, currentIndex keeps its previous value.
            if (this.activity.videos.get(i).getId() == model.getId()) {
                this.activity.currentIndex = i;
                break;
            }
        }
    }

    private void postPaddedVideoList(int offset, VideoModel model, List<VideoModel> list) {
        EventBus.getDefault().post(new RunnableHolder(() -> applyPaddedVideoList(offset, list, model)));
    }

    private void applyPaddedVideoList(int offset, List<VideoModel> list, VideoModel model) {
        activity.videos.clear();
        for (int i = 0; i < offset; i++) {
            // Placeholders make each loaded video's list position equal to its album index: with
            // offset 40, the first loaded video lands at position 40.
            this.activity.videos.add(VideoModel.createEmptyVideo());
        }

        this.activity.videos.addAll(list);
        for (int i = 0; i < this.activity.videos.size(); i++) {
            if (this.activity.videos.get(i).getId() == model.getId()) {
                this.activity.currentIndex = i;
                break;
            }
        }
    }
}
