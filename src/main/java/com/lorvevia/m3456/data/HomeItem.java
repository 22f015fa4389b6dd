package com.lorvevia.m3456.data;

import com.lorvevia.m3456.data.video.VideoModel;

import java.io.Serializable;

/**
 * One entry of the home_items list. item_type tells which of the two payloads is filled:
 * "videos" carries video, "albums" carries album.
 */
public class HomeItem implements Serializable {
    public static final String TYPE_VIDEOS = "videos";
    public static final String TYPE_ALBUMS = "albums";

    String item_type;
    VideoModel video;
    Album album;

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    /**
     * Null for album items.
     */
    public VideoModel getVideo() {
        return video;
    }

    public void setVideo(VideoModel video) {
        this.video = video;
    }

    /**
     * Null for video items.
     */
    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }
}
