/*
 * Rebuilds the player's shared static playlist around the current video once an album lookup
 * succeeds. On success it records the album id, then asks VideoRepository for the album's videos.
 * It loads from the start when the video's index is under 20, and otherwise from the page of 20
 * that holds it. Each result is posted on the EventBus as a RunnableHolder. Its runnable replaces
 * VideoPlayerActivityV4.playlist and points playIndex at the video that matches the stored model.
 */
package com.lorvevia.m3456.ui.phone.player;

import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.holder.RunnableHolder;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.util.VideoRepository;

import de.greenrobot.event.EventBus;

import java.util.List;

final class VideoPlayerActivityV4$23 extends BaseApiListener {
    final VideoModel model;

    VideoPlayerActivityV4$23(VideoModel model) {
        super();
        this.model = model;
    }

    @Override
    protected void onApiSuccess(Object data) {
        handleAlbum((Album) data);
    }

    protected void handleAlbum(Album album) {
        // A null album does nothing: the album id, the playlist and playIndex all stay as they
        // were.
        if (album != null) {
            VideoPlayerActivityV4.currentAlbumId = album.getId();
            // Indices 0 to 19 take one request for the first 30 videos, so the current video falls
            // inside the loaded list.
            if (album.getVideo_index() < 20) {
                VideoRepository.getInstance().requestAlbumVideos(0, 30, album.getId(), list -> updatePlaylist(model, list));
            } else {
                // Start loading at the page of 20 that holds the current video
                int page2 = album.getVideo_index() / 20 * 20;
                // For a video index of 47, page2 is 47 / 20 * 20 = 40, so the request is for 20
                // videos starting at offset 40.
                VideoRepository.getInstance().requestAlbumVideos(page2, 20, album.getId(), list -> updatePlaylistFrom(page2, model, list));
            }
        }
    }

    /**
     * The playlist swap is posted as a RunnableHolder, so the change runs wherever that event is
     * handled. If no id matches, playIndex keeps its old value.
     */
    final void updatePlaylist(VideoModel model, List<VideoModel> list) {
        EventBus.getDefault().post(new RunnableHolder(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivityV4.playlist.clear();
                VideoPlayerActivityV4.playlist.addAll(list);
                for (int i = 0; i < VideoPlayerActivityV4.playlist.size(); i++) {
                    if (((VideoModel) VideoPlayerActivityV4.playlist.get(i)).getId() == model.getId()) {
                        VideoPlayerActivityV4.playIndex = i;
                        return;
                    }
                }
            }
        }));
    }

    /**
     * count is the album offset of the first video in list. With count 40 and the current video at
     * index 6 of list, playIndex becomes 46.
     */
    final void updatePlaylistFrom(final int count, final VideoModel current, final List<VideoModel> list) {
        EventBus.getDefault().post(new RunnableHolder(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivityV4.playlist.clear();
                // Placeholders keep list indices aligned with the album positions
                for (int i = 0; i < count; i++) {
                    VideoPlayerActivityV4.playlist.add(VideoModel.createEmptyVideo());
                }
                VideoPlayerActivityV4.playlist.addAll(list);
                for (int i2 = 0; i2 < VideoPlayerActivityV4.playlist.size(); i2++) {
                    if (((VideoModel) VideoPlayerActivityV4.playlist.get(i2)).getId() == current.getId()) {
                        VideoPlayerActivityV4.playIndex = i2;
                        return;
                    }
                }
            }
        }));
    }

    /**
     * A failed lookup leaves the playlist and playIndex untouched.
     */
    @Override
    protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
    }
}
