package com.lorvevia.m3456.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorvevia.AppContext;
import com.lorvevia.m3456.data.VideoHistory;
import com.lorvevia.m3456.data.video.VideoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The videos the child has watched, newest first, for the history screen. The player adds every
 * video it starts. Each video appears once: watching it again moves it to the front with the new
 * time. At most MAX_ENTRIES are kept; the oldest fall off. The list is stored as JSON (a list of
 * VideoHistory) under the key "videos" of the "watch_history" preferences.
 */
public class WatchHistory {
    private static final String PREFS = "watch_history";
    private static final String KEY_VIDEOS = "videos";
    static final int MAX_ENTRIES = 100;

    private static List<VideoHistory> cache;

    private static SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<VideoHistory> load() {
        if (cache == null) {
            List<VideoHistory> list = null;
            String json = prefs().getString(KEY_VIDEOS, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    list = JsonUtils.getInstance().getGson().fromJson(json, new TypeToken<List<VideoHistory>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cache = new ArrayList<>();
            if (list != null) {
                for (VideoHistory item : list) {
                    // Entries without a video cannot be shown or compared.
                    if (item != null && item.videoModel != null) {
                        cache.add(item);
                    }
                }
            }
            sortNewestFirst(cache);
        }
        return cache;
    }

    private static void save(List<VideoHistory> list) {
        prefs().edit().putString(KEY_VIDEOS, JsonUtils.toJson2(list)).apply();
    }

    private static void sortNewestFirst(List<VideoHistory> list) {
        Collections.sort(list, new Comparator<VideoHistory>() {
            @Override
            public int compare(VideoHistory a, VideoHistory b) {
                return Long.compare(b.updateTime, a.updateTime);
            }
        });
    }

    /**
     * Puts the video at the front of the history with the current time. A null video is ignored.
     */
    public static synchronized void addToHistory(VideoModel video) {
        if (video == null) {
            return;
        }
        List<VideoHistory> list = load();
        VideoHistory entry = new VideoHistory(System.currentTimeMillis(), video);
        // VideoHistory equality is the video's, so this drops the earlier entry of the same video.
        list.remove(entry);
        list.add(0, entry);
        while (list.size() > MAX_ENTRIES) {
            list.remove(list.size() - 1);
        }
        save(list);
    }

    /**
     * A copy of the history, newest first; empty when nothing was watched.
     */
    public static synchronized List<VideoHistory> getHistory() {
        return new ArrayList<>(load());
    }

    public static synchronized void clearHistory() {
        load().clear();
        prefs().edit().remove(KEY_VIDEOS).apply();
    }
}
