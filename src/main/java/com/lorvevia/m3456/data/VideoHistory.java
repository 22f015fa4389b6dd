/*
 * Pairs a VideoModel with its update time; sorting puts newer entries first, while equality and
 * hashing depend on the video alone.
 */
package com.lorvevia.m3456.data;

import android.support.annotation.NonNull;

import com.lorvevia.m3456.data.video.VideoModel;

public class VideoHistory implements Comparable<VideoHistory> {
    public long updateTime;
    public VideoModel videoModel;

    public VideoHistory(long updateTime, VideoModel videoModel) {
        this.updateTime = updateTime;
        this.videoModel = videoModel;
    }

    @Override
    public int compareTo(@NonNull VideoHistory o) {
        // A larger updateTime returns -1, so an entry at 200 compared with one at 100 sorts first;
        // equal times give 0.
        return updateTime == o.updateTime ? 0 : updateTime > o.updateTime ? -1 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoHistory that = (VideoHistory) o;
        // Assumes videoModel is non-null and ignores updateTime, so the same video at two
        // different times counts as equal.
        return videoModel.equals(that.videoModel);
    }

    @Override
    public int hashCode() {
        return videoModel.hashCode();
    }
}
