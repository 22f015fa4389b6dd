/*
 * Records how long an item was viewed, together with its type, id, source and key, and converts
 * that record into a DistriutionEfficiency. In that conversion the source string chooses the
 * numeric type, while the channel is fixed. Identity rests only on stayDurationId.
 */
package com.lorvevia.m3456.data;

import android.text.TextUtils;

import java.io.Serializable;

public class StayDuration implements Serializable {
    public static final String SOURCE_CACHE = "cache";
    public static final String SOURCE_CACHE_RECOMMEND = "cache_recommend";
    public static final String SOURCE_ALBUM_RECOMMEND = "home_recommend";
    public static final String SOURCE_ALBUM_CATEGORY = "album_category";
    public static final String SOURCE_ALBUM_VIDEO = "album_video";
    public static final String SOURCE_HOME = "home_item";
    public static final String SOURCE_BANNER = "banner";
    public static final String SOURCE_SEARCH = "search";

    private Long stayDurationId; // primary key
    private long duration = 0;
    private Boolean isFinished = false; // 是否播放完毕
    private String item_type;
    private int item_id;
    /**
     * A fresh object defaults to SOURCE_HOME and key N/A, so converting it yields type 11.
     */
    private String source = SOURCE_HOME; // 渠道
    private String key = "N/A";


    public Long getStayDurationId() {
        return this.stayDurationId;
    }

    public void setStayDurationId(Long stayDurationId) {
        this.stayDurationId = stayDurationId;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns a boxed value, which is null after clear().
     */
    public Boolean isFinished() {
        return this.isFinished;
    }

    public void setFinished(Boolean finished) {
        this.isFinished = finished;
    }

    public String getItem_type() {
        return this.item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public int getItem_id() {
        return this.item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Nulls the finished flag, id, source and key but leaves duration, item type and item id
     * unchanged; afterwards isFinished() returns null and conversion gives type -1.
     */
    public void clear() {
        this.isFinished = null;
        this.stayDurationId = null;
        this.source = null;
        this.key = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StayDuration stayDuration = (StayDuration) o;

        // Compares only stayDurationId and treats two null ids as equal, so records with unset ids
        // all match one another.
        return stayDurationId != null ? stayDurationId.equals(stayDuration.stayDurationId) : stayDuration.stayDurationId == null;

    }

    @Override
    public int hashCode() {
        // Kept in line with equals: a null id hashes to 0.
        return stayDurationId != null ? stayDurationId.hashCode() : 0;
    }

    /**
     * Copies duration and key, and derives channel and type from the current source.
     */
    public DistriutionEfficiency getDistriutionEfficiency() {
        DistriutionEfficiency footEfficiency = new DistriutionEfficiency();

        footEfficiency.setDuration(this.duration);
        footEfficiency.setKey(this.key);
        footEfficiency.setChannel(getChannelBySource(this.source));
        footEfficiency.setType(getTypeBySource(this.source));

        return footEfficiency;
    }

    private String getChannelBySource(String source) {
        // Returns the same channel for every source, including null.
        return "original";
    }

    /**
     * Maps a source to a type code: null or empty gives -1, SOURCE_BANNER gives 2, and
     * SOURCE_SEARCH or any unlisted string falls through to -1.
     */
    private int getTypeBySource(String source) {
        if (TextUtils.isEmpty(source)) {
            return -1;
        }

        switch (source) {
            case SOURCE_HOME:
                return 11;
            case SOURCE_CACHE_RECOMMEND:
                return 13;
            case SOURCE_CACHE:
                return 12;
            case SOURCE_ALBUM_RECOMMEND:
                return 1;
            case SOURCE_ALBUM_CATEGORY:
                return 3;
            case SOURCE_ALBUM_VIDEO:
                return 4;
            case SOURCE_BANNER:
                return 2;
        }

        return -1;
    }
}
