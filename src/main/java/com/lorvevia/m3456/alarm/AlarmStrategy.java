package com.lorvevia.m3456.alarm;

import android.content.Context;

import com.lorvevia.m3456.service.AudioPlayerService;

/**
 * Sleep timer of the audio player. A screen configures one and hands it to AudioPlayerService,
 * which reports the play time of every track change through addPlayTime and stops playing as soon
 * as shouldStop returns true. The kinds: UnlimitedAlarm (never stops), SongCountAlarm (stops after
 * a number of songs) and TimeAlarm (stops after an amount of play time). The screens store the
 * chosen kind and limit in the settings themselves.
 */
public interface AlarmStrategy {

    /**
     * Sets the limit and starts counting from zero: milliseconds for TimeAlarm, a number of songs
     * for SongCountAlarm; UnlimitedAlarm ignores it.
     */
    void configure(Context context, long limit);

    /**
     * Called by the service each time it moves to another track, with the play time since the
     * previous call in ms. The service passes 0 where a move must not count (song-count mode
     * counts only tracks that played to their end).
     */
    void addPlayTime(AudioPlayerService service, long playTime);

    /**
     * True once the limit is reached. The answer true is given once: after it the timer is spent
     * and never stops playback again, so the user can start playing anew.
     */
    boolean shouldStop(AudioPlayerService service);
}
