/*
 * Drives the sleep timer kinds through change(), which adds one track change's play time and then
 * asks shouldStop, as the service does. A play time of 0 marks a change that must not count. Each
 * test traces the count or time to the one change that stops, and checks that the change after it
 * does not stop again.
 */
package com.lorvevia.audio;

import com.lorvevia.m3456.alarm.AlarmStrategy;
import com.lorvevia.m3456.alarm.SongCountAlarm;
import com.lorvevia.m3456.alarm.TimeAlarm;
import com.lorvevia.m3456.alarm.UnlimitedAlarm;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sleep timer's kinds, as the service drives them (the play time of each track change,
 * 0 for a change that must not count, then shouldStop).
 */
public class AlarmKindsTest {
    /**
     * The first argument is null in every call; these kinds do not need it for the tests to pass.
     */
    private static boolean change(AlarmStrategy alarm, long playTime) {
        alarm.addPlayTime(null, playTime);
        return alarm.shouldStop(null);
    }

    @Test
    public void songCountStopsOnceAfterTheSongsThatPlayedToTheEnd() {
        AlarmStrategy alarm = new SongCountAlarm();
        alarm.configure(null, 2);
        // Changes with play time 0 are not counted, so only the 180000 ms changes count towards
        // the limit of 2.
        assertFalse(change(alarm, 0));
        assertFalse(change(alarm, 180000));
        assertFalse(change(alarm, 0));
        // The second counted change reaches the limit and stops.
        assertTrue(change(alarm, 180000));
        // Once stopped, the next counted change does not stop again.
        assertFalse(change(alarm, 180000));

        // Configuring again starts a new count; with a limit of 1 the first counted change stops.
        alarm.configure(null, 1);
        assertTrue(change(alarm, 1000));
    }

    @Test
    public void timeStopsOnceAtTheFirstChangeAfterTheLimit() {
        AlarmStrategy alarm = new TimeAlarm();
        // 10 minutes, 600000 ms.
        alarm.configure(null, 10 * 60 * 1000);
        assertFalse(change(alarm, 4 * 60 * 1000));
        assertFalse(change(alarm, 4 * 60 * 1000));
        // 4 + 4 + 4 = 12 minutes passes the limit, so this third change stops.
        assertTrue(change(alarm, 4 * 60 * 1000));
        // The change after the stop does not stop again.
        assertFalse(change(alarm, 4 * 60 * 1000));
    }

    @Test
    public void unlimitedNeverStops() {
        AlarmStrategy alarm = new UnlimitedAlarm();
        alarm.configure(null, 1000);
        // A whole day of play time, 86400000 ms, still does not stop.
        assertFalse(change(alarm, 24 * 60 * 60 * 1000L));
    }
}
