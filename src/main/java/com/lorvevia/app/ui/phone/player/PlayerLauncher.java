/*
 * Static entry points that open the right player screen for a video, a list or an album. Items of
 * type 2 go to IqiyiVideoActivity, either directly or after AlbumLoader fetches the album and
 * ContextPlaylistListener opens its first video. Everything else goes to one of the
 * VideoPlayerActivityV5 start methods. Launches may attach a StayDuration stamped with the current
 * time, built from a type and id or from a source and key. Lists longer than 300 are first cut to
 * a 300-item window around the chosen index.
 */
package com.lorvevia.app.ui.phone.player;

import android.content.Context;

import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.StayDuration;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.app.ui.phone.activity.IqiyiVideoActivity;
import com.lorvevia.m3456.util.AlbumLoader;

import java.util.ArrayList;
import java.util.List;

public class PlayerLauncher {
    public static void releasePlayer() {
        // Only calls allowMobilePlayback on the activity class; no player instance is touched
        // here.
        VideoPlayerActivityV5.allowMobilePlayback();
    }

    public static void playVideoList(Context context, ArrayList<VideoModel> dataList, int playIndex, String source) {
        // A null context or list means no launch at all.
        if (context == null || dataList == null) {
            return;
        }
        // An index past the end falls back to the first item; a negative index is left as it is.
        if (playIndex > dataList.size() - 1) playIndex = 0;
        //列表过长时只取当前项前后共300个
        if (dataList.size() > 300) {
            ArrayList<VideoModel> list = new ArrayList<>();
            // The window runs from playIndex-150 to playIndex+150, end exclusive, clamped to the
            // list. With 1000 items and playIndex 100, start becomes 0 and end 300. With playIndex
            // 950, end clamps to 1000 and start to 700.
            int start = playIndex - 150;
            int end = playIndex + 150;
            if (start < 0) {
                start = 0;
                end = 300;
            }
            if (end > dataList.size()) {
                end = dataList.size();
                start = dataList.size() - 300;
            }
            // Position of the chosen item inside the window, for example 950 - 700 = 250.
            int index = (playIndex - start);
            // Copies the window's references into a new list, so the activity gets a list separate
            // from dataList.
            list.addAll(dataList.subList(start, end));
            // Only the cache and cache_recommend sources get a StayDuration, keyed by the chosen
            // item's id from the full list; other sources pass null.
            if ("cache".equals(source) || "cache_recommend".equals(source)) {
                VideoPlayerActivityV5.startWithVideoList(context, list, index, false
                        , buildStayDurationBySource(source, String.valueOf(dataList.get(playIndex).getId())));
            } else {
                VideoPlayerActivityV5.startWithVideoList(context, list, index, false, null);
            }
        } else {
            if ("cache".equals(source) || "cache_recommend".equals(source)) {
                VideoPlayerActivityV5.startWithVideoList(context, dataList, playIndex, false
                        , buildStayDurationBySource(source, String.valueOf(dataList.get(playIndex).getId())));
            } else {
                VideoPlayerActivityV5.startWithVideoList(context, dataList, playIndex, false, null);
            }
        }
    }

    public static void playVideo(Context context, VideoModel video) {
        if (context == null) return;
        if (video.getType() == 2) {
            IqiyiVideoActivity.start(context, video.getId(), video.getImage(), buildStayDuration("videos", video.getId()));
        } else
            VideoPlayerActivityV5.startWithVideo(context, video, buildStayDuration("videos", video.getId()));
    }

    public static void playAlbum(Context context, Album album) {
        if (context == null) return;
        if (album.getType() == 2) {
            // Starts nothing now; ContextPlaylistListener later opens the first loaded video, and
            // nothing opens if the result is null or empty.
            AlbumLoader.getInstance().loadAlbumVideos(0, 1, album.getId(), ContextPlaylistListener.create(context));
        } else
            VideoPlayerActivityV5.startWithAlbum(context, album, buildStayDuration("albums", album.getId()));
    }

    static void playFirstVideo(Context context, List list) {
        if (list != null && list.size() > 0) {
            // Only the first element is used, and it is cast to VideoModel, so a list of another
            // type throws ClassCastException.
            IqiyiVideoActivity.start(context, ((VideoModel) list.get(0)).getId(), ((VideoModel) list.get(0)).getImage(), buildStayDuration("videos", ((VideoModel) list.get(0)).getId()));
        }
    }

    public static void playAlbumFrom(Context context, Album album, String type, String id) {
        if (context == null) return;
        // type and id become the source and key; the StayDuration is null if either is null.
        VideoPlayerActivityV5.startWithAlbum(context, album, buildStayDurationBySource(type, id));
    }

    public static void playVideoListWithAlbum(Context context, ArrayList<VideoModel> videos, Album album, boolean fromShuffle, int index, String albumTitle, int startIndex, String stayDurationType, String stayDurationKey) {
        if (context == null) return;
        // The first video's type decides for the whole list; an empty list goes to
        // startWithAlbumVideos.
        if (videos.size() > 0 && videos.get(0).getType() == 2) {
            //爱奇艺专辑
            if (index < videos.size()) {
                // An index at or past the end falls back to the first video.
                IqiyiVideoActivity.start(context, videos.get(index).getId(), videos.get(index).getImage(), buildStayDurationBySource(stayDurationType, stayDurationKey));
            } else
                IqiyiVideoActivity.start(context, videos.get(0).getId(), videos.get(0).getImage(), buildStayDurationBySource(stayDurationType, stayDurationKey));
        } else {
            VideoPlayerActivityV5.startWithAlbumVideos(context, videos, album, fromShuffle, index, buildStayDurationBySource(stayDurationType, stayDurationKey));
        }
    }

    /**
     * Key is type:id, so videos and 42 give videos:42; the StayDuration id is the current time in
     * milliseconds.
     */
    private static StayDuration buildStayDuration(String type, int id) {
        StayDuration mStayDuration = new StayDuration();
        mStayDuration.setStayDurationId(System.currentTimeMillis());
        mStayDuration.setItem_type(type);
        mStayDuration.setItem_id(id);
        mStayDuration.setKey(type + ":" + id);
        return mStayDuration;
    }

    /**
     * Returns null when source or key is null, so callers may pass null on to the activity; item
     * type and item id stay unset here.
     */
    private static StayDuration buildStayDurationBySource(String source, String key) {
        StayDuration stayDuration = null;
        if (source != null && key != null) {
            stayDuration = new StayDuration();
            stayDuration.setStayDurationId(System.currentTimeMillis());
            stayDuration.setSource(source);
            stayDuration.setKey(key);
        }
        return stayDuration;
    }
}
