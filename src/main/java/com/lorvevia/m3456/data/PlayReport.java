/*
 * Records one playback session: the video, start and end times, last position and online flag,
 * plus the cache config and an optional related album. It also keeps capped lists of load, lag,
 * fail and prepare events. The add methods silently drop events beyond each cap. filter keeps only
 * reports started within the last two days. checkReports tells whether a batch stays within count
 * limits.
 */
package com.lorvevia.m3456.data;

import com.lorvevia.app.ui.phone.player.IqiyiUrlFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import videocache.CacheConfig;

public class PlayReport implements Serializable {
    String video_id; // 播放视频ID mobile_video_id
    long start_time; // 开始播放时间戳(s)
    long end_time; // 结束播放时间戳(s)
    String mark; //播放标记
    long duration;//视频总长度(ms), 0表示是直播
    long end_position;//最后播放位置(ms)
    RelatedAlbum related_stats;
    boolean online; // 是否联网播放
    CacheConfig config;
    /**
     * The event lists start empty rather than null, so add and get calls work on a freshly created
     * report.
     */
    ArrayList<Extra> loads = new ArrayList<Extra>();
    ArrayList<Extra> lags = new ArrayList<Extra>();
    ArrayList<Extra> fails = new ArrayList<Extra>();
    ArrayList<Extra> prepare = new ArrayList<Extra>();

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEnd_position() {
        return end_position;
    }

    public void setEnd_position(long end_position) {
        this.end_position = end_position;
    }

    public void setRelated_stats(Integer album_id, Integer source) {
        this.related_stats = new RelatedAlbum(album_id, source);
    }

    public void setRelated_stats(Integer album_id) {
        this.related_stats = new RelatedAlbum(album_id);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public CacheConfig getConfig() {
        return config;
    }

    public void setConfig(CacheConfig config) {
        this.config = config;
    }

    /**
     * Caps: loads, fails and prepare keep their first 5 events, lags their first 10. For example,
     * a sixth addLoad is ignored without any error.
     */
    public void addLoad(Extra extra) {
        if (loads.size() < 5) {
            loads.add(extra);
        }
    }

    public void addLag(Extra extra) {
        if (lags.size() < 10) {
            lags.add(extra);
        }
    }

    public void addFail(Extra extra) {
        if (fails.size() < 5) {
            fails.add(extra);
        }
    }

    public void addPrepare(Extra extra) {
        if (prepare.size() < 5) {
            prepare.add(extra);
        }
    }

    /**
     * start_time is in seconds, so it is multiplied by 1000 before being subtracted from the
     * millisecond clock. The window is 1000*60*60*24*2 = 172,800,000 ms, or 48 hours, which still
     * fits in an int. A start one hour ago gives 3,600,000 and passes; a start in the future gives
     * a negative value and fails.
     */
    public boolean filter() {
        long now = System.currentTimeMillis() - this.getStart_time() * 1000;
        return now <= 1000 * 60 * 60 * 24 * 2 && now >= 0;
    }

    public ArrayList<Extra> getLoads() {
        return loads;
    }

    public ArrayList<Extra> getLags() {
        return lags;
    }

    public ArrayList<Extra> getFails() {
        return fails;
    }

    /**
     * Rejects a batch of more than 100 reports, or one where any report holds more than 10 lags,
     * fails or loads. An empty list passes; a null list throws NullPointerException.
     */
    public static boolean checkReports(List<PlayReport> list) {
        if (list.size() > 100) {
            return false;
        }
        for (PlayReport r : list) {
            if (r.getLags().size() > 10) {
                return false;
            }

            if (r.getFails().size() > 10) {
                return false;
            }

            if (r.getLoads().size() > 10) {
                return false;
            }
        }
        return true;
    }

    /**
     * Optional album link, set through setRelated_stats. Both fields are Integer, so either can
     * stay null.
     */
    public static class RelatedAlbum {
        Integer album_id; // 专辑Id,可选
        Integer source; // 来源, 可选

        public RelatedAlbum(Integer album_id) {
            this.album_id = album_id;
        }

        /**
         * A source that is null, 0 or negative is not stored, and the field stays null.
         */
        public RelatedAlbum(Integer album_id, Integer source) {
            this.album_id = album_id;
            if (source != null && source > 0) {
                this.source = source;
            }
        }

        /**
         * album_id and source must be non-null before these int getters are called, since unboxing
         * null throws NullPointerException.
         */
        public int getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(int album_id) {
            this.album_id = album_id;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }
    }

    /**
     * One playback event. Which fields are filled depends on the constructor used; unset numbers
     * stay 0 and unset strings stay null.
     */
    public static class Extra {
        /**
         * 事件发生时间戳(s)
         */
        long time;

        /**
         * 事件在视频中发生的位置(us) eq.lag  load
         */
        long position;

        /**
         * 视频总长度(ms) 0表示是直播 eq.lag  load fail
         */
        long duration;

        /**
         * 视频地址 lag fail
         */
        String url;

        /**
         * 错误码 fail
         */
        String error_code;

        /**
         * 头信息Code fail
         */
        String header_code;
        /**
         * 头信息 fail
         */
        String header_info;
        /**
         * 异常堆栈
         */
        String error_stack;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getPosition() {
            return position;
        }

        public void setPosition(long position) {
            this.position = position;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getError_code() {
            return error_code;
        }

        public void setError_code(String error_code) {
            this.error_code = error_code;
        }

        public String getHeader_code() {
            return header_code;
        }

        public void setHeader_code(String header_code) {
            this.header_code = header_code;
        }

        public String getHeader_info() {
            return header_info;
        }

        public void setHeader_info(String header_info) {
            this.header_info = header_info;
        }

        public String getError_stack() {
            return error_stack;
        }

        public void setError_stack(String error_stack) {
            this.error_stack = error_stack;
        }

        /**
         * Load or lag event carrying time, position, duration and URL; the error and header fields
         * stay null.
         */
        public Extra(long time, long position, long duration, String url) {
            this.time = time;
            this.position = position;
            this.duration = duration;
            this.url = url;
        }

        /**
         * Event with an error code and URL; duration stays 0.
         */
        public Extra(long time, long position, String url, String error_code) {
            this.time = time;
            this.position = position;
            this.error_code = error_code;
            this.url = url;
        }

        /**
         * Fetch failure; position stays 0. With a non-null error, its code is copied, and its path
         * becomes url only when non-null and shorter than 1024 characters. A 2000-character path,
         * for example, leaves url null.
         */
        public Extra(long time, long duration, IqiyiUrlFetcher.FetchError error) {
            this.time = time;
            this.duration = duration;
            if (error != null) {
                this.error_code = error.getCode();
                if (error.getPath() != null && error.getPath().length() < 1024) {
                    this.url = error.getPath();
                }
            }
        }
    }
}
