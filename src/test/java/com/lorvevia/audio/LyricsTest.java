/*
 * Plays the first playlist through AudioHost and opens the lyrics activity from the mini player's
 * lyrics button. It then advances the main looper to see which lyric line LrcView marks as
 * current. After each test the service is destroyed and a new AudioHost process starts, so player
 * state does not carry over.
 */
package com.lorvevia.audio;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.service.AudioPlayerService;
import com.lorvevia.m3456.ui.lrc.LrcView;
import com.lorvevia.m3456.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.m3456.ui.phone.activity.LrcActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lyrics page follows the playing song's time. */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    /**
     * Kept so stopService can destroy the service that playAll started; it stays null when a test
     * never starts one.
     */
    private ServiceController<AudioPlayerService> service;

    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
        AudioHost.newProcess();
    }

    @Before
    public void host() {
        AppRunner.onWifi();
        // Installs the audio host before each test, after Wi-Fi is set.
        AudioHost.install();
    }

    @After
    public void stopService() throws Exception {
        if (service != null) {
            service.destroy();
        }
        AudioHost.newProcess();
    }

    @Test
    public void theLyricsPageShowsTheLineOfTheCurrentTime() throws Exception {
        AudioPlayListActivity page = AudioHost.openFirstPlaylist();
        service = AudioHost.playAll(page);
        assertTrue(AudioHost.awaitSources(1));
        page.findViewById(R.id.mini_player_lrc).performClick();
        // Under Robolectric the tap only records the intent, so the lyrics activity is built from
        // it by hand.
        Intent opened = shadowOf(page).getNextStartedActivity();
        LrcActivity lyrics = Robolectric.buildActivity(LrcActivity.class, opened).setup().get();
        LrcView lines = lyrics.findViewById(R.id.lrcview);

        // Advancing the looper 600 ms lets the playback time move and the page finish loading.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(AppRunner.waitFor(() -> lyrics.findViewById(R.id.loading_view).getVisibility() == View.GONE, 10));
        assertEquals("经典儿歌 1", ((TextView) lyrics.findViewById(R.id.title)).getText().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // LrcView exposes its current line as its content description; 100 ms more reach the first
        // line, and a further 500 ms the second.
        assertEquals("第一句歌词", String.valueOf(lines.getContentDescription()));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("第二句歌词", String.valueOf(lines.getContentDescription()));
    }
}
