/*
 * Checks the audio sleep timer. A song-count timer set before play-all lets two songs play, then
 * stops the player, clears the notification and resets the mini player and timer options. A timer
 * picked on the playlist page is saved in AppSettings and shown as chosen on the lyrics page.
 * Setup and teardown match the other audio tests: the stub server starts once, and a new AudioHost
 * process follows each destroyed service.
 */
package com.lorvevia.audio;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.alarm.SongCountAlarm;
import com.lorvevia.m3456.service.AudioPlayerService;
import com.lorvevia.m3456.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.m3456.ui.phone.activity.LrcActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sleep timer of the audio screens stops the player when its kind says. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    /**
     * Base URL of the stub media, used to compare the player's sources.
     */
    private String media;
    private ServiceController<AudioPlayerService> service;

    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
        AudioHost.newProcess();
    }

    @Before
    public void host() {
        AppRunner.onWifi();
        AudioHost.install();
        media = System.getProperty(StubServer.BASE_PROPERTY) + "media/";
    }

    @After
    public void stopService() throws Exception {
        if (service != null) {
            service.destroy();
        }
        AudioHost.newProcess();
    }

    @Test
    public void aTwoSongTimerStopsThePlayerAfterTheSecondSong() throws Exception {
        AudioPlayListActivity page = AudioHost.openFirstPlaylist();
        // Set before playAll, so the count of 2 (kind 22) starts with the first song.
        page.startTimer(new SongCountAlarm(), 2, 22);
        service = AudioHost.playAll(page);
        assertTrue(AudioHost.awaitSources(1));
        AudioHost.playToTheEnd();
        assertTrue(AudioHost.awaitSources(2));

        // The second song ends here; the extra end just below must not start a third, so the
        // sources stay at two.
        AudioHost.playToTheEnd();
        AudioHost.playToTheEnd();
        assertEquals(Arrays.asList(media + "audio_501.wav", media + "audio_502.wav"), AudioHost.sources());
        assertFalse(AudioPlayerService.isPlaying());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The screen is told: the timer is back to "unlimited", the mini player idle.
        assertFalse(page.findViewById(R.id.tv_audio_time_controll_unlimited).isEnabled());
        // An idle mini player shows zero time as 00:00/00:00.
        assertEquals("00:00/00:00", ((TextView) page.findViewById(R.id.mini_player_play_time)).getText().toString());
    }

    @Test
    public void theTimerChosenOnThePlaylistPageIsKeptAndShownOnTheLyricsPage() throws Exception {
        AudioPlayListActivity page = AudioHost.openFirstPlaylist();
        // Opens the timer options and picks thirty minutes.
        page.findViewById(R.id.mini_player_play_timer).performClick();
        page.findViewById(R.id.tv_audio_time_controll_time30).performClick();
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // This option stores kind 23 with its length, 30 × 60 × 1000 = 1,800,000 ms.
        assertEquals(23, settings.getAlarmType());
        assertEquals(30 * 60 * 1000L, settings.getAlarmTime());

        page.findViewById(R.id.mini_player_lrc).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        LrcActivity lyrics = Robolectric.buildActivity(LrcActivity.class, opened).setup().get();
        lyrics.findViewById(R.id.audio_player_limit).performClick();
        // The chosen thirty-minute option shows disabled, while others such as the five-song count
        // stay enabled.
        assertFalse(lyrics.findViewById(R.id.tv_audio_time_controll_time30).isEnabled());
        assertTrue(lyrics.findViewById(R.id.tv_audio_time_controll_count5).isEnabled());
    }
}
