package com.lorvevia.m3456.alarm;

import android.content.Context;

import com.lorvevia.m3456.service.AudioPlayerService;

/**
 * Stops playback after a number of songs. A song counts when the service reports play time for
 * it, that is when it played to its end; skips and picks by hand are reported as 0 and do not
 * count. For example, with a limit of 5 the sixth track does not start.
 */
public class SongCountAlarm implements AlarmStrategy {
    private long limit;
    private long playedSongs;
    private boolean spent;

    @Override
    public synchronized void configure(Context context, long limit) {
        this.limit = limit;
        this.playedSongs = 0;
        this.spent = false;
    }

    @Override
    public synchronized void addPlayTime(AudioPlayerService service, long playTime) {
        if (playTime > 0) {
            playedSongs++;
        }
    }

    @Override
    public synchronized boolean shouldStop(AudioPlayerService service) {
        if (spent || playedSongs < limit) {
            return false;
        }
        spent = true;
        return true;
    }
}
