package com.lorvevia.m3456.alarm;

import android.content.Context;

import com.lorvevia.m3456.service.AudioPlayerService;

/**
 * Stops playback after an amount of play time (ms). The service reports time at track changes,
 * so playback stops at the first track change after the limit is reached; for example with a
 * limit of 10 minutes and 4-minute tracks it stops before the fourth track.
 */
public class TimeAlarm implements AlarmStrategy {
    private long limit;
    private long playedTime;
    private boolean spent;

    @Override
    public synchronized void configure(Context context, long limit) {
        this.limit = limit;
        this.playedTime = 0;
        this.spent = false;
    }

    @Override
    public synchronized void addPlayTime(AudioPlayerService service, long playTime) {
        if (playTime > 0) {
            playedTime += playTime;
        }
    }

    @Override
    public synchronized boolean shouldStop(AudioPlayerService service) {
        if (spent || playedTime < limit) {
            return false;
        }
        spent = true;
        return true;
    }
}
