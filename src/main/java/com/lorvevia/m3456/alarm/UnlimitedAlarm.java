/*
 * Fills the AlarmStrategy contract without any state: configure and addPlayTime discard their
 * arguments, so shouldStop answers false on every call whatever was configured.
 */
package com.lorvevia.m3456.alarm;

import android.content.Context;

import com.lorvevia.m3456.service.AudioPlayerService;

/**
 * No sleep timer: playback never stops by itself.
 */
public class UnlimitedAlarm implements AlarmStrategy {

    @Override
    public void configure(Context context, long limit) {
    }

    @Override
    public void addPlayTime(AudioPlayerService service, long playTime) {
    }

    @Override
    public boolean shouldStop(AudioPlayerService service) {
        return false;
    }
}
