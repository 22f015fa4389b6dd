package com.lorvevia.m3456.data;

import java.io.Serializable;

/**
 * Report of one audio play, uploaded to audios/play_records. Times are epoch seconds; an end time
 * of 0 means the play has not ended yet.
 */
public class PlayReportAudio implements Serializable {
    String audio_id;
    long start_time;
    long end_time;

    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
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

    /**
     * Same window as PlayReport.filter: kept only when the play started within the last two days
     * and not in the future.
     */
    public boolean filter() {
        long age = System.currentTimeMillis() - this.getStart_time() * 1000;
        return age <= 1000L * 60 * 60 * 24 * 2 && age >= 0;
    }
}
