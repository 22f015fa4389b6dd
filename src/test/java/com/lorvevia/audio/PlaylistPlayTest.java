/*
 * Checks playlist playback through AudioPlayerService. Play-all starts the first song and moves on
 * at its end or on a load error. The notification's close action stops everything and play reports
 * get sent. A failing next page of playlists keeps the loaded rows shown. AudioHost opens pages,
 * starts the service and records each data source the player is given, in order; awaitSources(n)
 * waits until n sources exist.
 */
package com.lorvevia.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvevia.AppRunner;
import com.lorvevia.api.UploadTimer;
import com.lorvevia.m3456.service.AudioPlayerService;
import com.lorvevia.m3456.ui.phone.activity.AudioPlayListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A playlist's page plays its songs in the background service, one after another. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPlayTest {
    /**
     * Base URL of the stub's media files; sources are compared against it plus a file name.
     */
    private String media;
    private ServiceController<AudioPlayerService> service;

    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
        AudioHost.newProcess();
    }

    @Before
    public void host() throws Exception {
        AppRunner.onWifi();
        AudioHost.install();
        // Read for each test from the system property the stub server sets.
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
    public void aNextPageOfPlaylistsThatFailsKeepsTheLoadedOnesShown() throws Exception {
        StubServer server = StubServer.start();
        JsonArray playlists = StubServer.catalogue().getAsJsonArray("audio_playlists");
        // The first playlist serves as a template for the copies.
        JsonObject first = playlists.get(0).getAsJsonObject();
        // A category of its own, with a full first page, so that a next page is asked for.
        for (int i = 0; i < 20; i++) {
            // deepCopy leaves the template untouched; the copies get ids 100 to 119 and category
            // 9.
            JsonObject playlist = first.deepCopy();
            playlist.addProperty("id", 100 + i);
            playlist.addProperty("audio_category_id", 9);
            playlists.add(playlist);
        }
        // Replaces what the server serves for playlists, so the finally block must put the
        // catalogue's list back for later tests.
        server.put("audio_playlists", playlists);
        try {
            RecyclerView rows = AudioHost.playlistRows(9);
            // Made unreachable only after the first page has loaded, so just the next-page request
            // fails.
            server.setUnreachable(true);
            // A scroll this large reaches the end of the list, which asks for the next page.
            rows.scrollBy(0, 100000);
            assertTrue(UploadTimer.awaitCalls(10));
            assertTrue(rows.isShown());
        } finally {
            server.setUnreachable(false);
            server.put("audio_playlists", StubServer.catalogue().get("audio_playlists"));
        }
    }

    @Test
    public void playAllPlaysTheFirstSongAndTheNextAtItsEnd() throws Exception {
        AudioPlayListActivity page = AudioHost.openFirstPlaylist();
        service = AudioHost.playAll(page);

        assertTrue(AudioHost.awaitSources(1));
        // Sources are recorded in play order, and the playlist's first song is served as
        // audio_501.
        assertEquals(media + "audio_501.wav", AudioHost.sources().get(0));
        assertTrue(AudioPlayerService.isPlaying());
        AudioHost.playToTheEnd();
        assertTrue(AudioHost.awaitSources(2));
        assertEquals(Arrays.asList(media + "audio_501.wav", media + "audio_502.wav"), AudioHost.sources());
    }

    @Test
    public void aSongThePlayerCannotLoadIsSkippedForTheNext() throws Exception {
        service = AudioHost.playAll(AudioHost.openFirstPlaylist());
        assertTrue(AudioHost.awaitSources(1));

        // Simulates an IO load error on the current player; the service must move on to audio_502
        // and keep playing.
        shadowOf(AudioHost.lastPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertTrue(AudioHost.awaitSources(2));
        assertEquals(media + "audio_502.wav", AudioHost.sources().get(1));
        assertTrue(AudioPlayerService.isPlaying());
    }

    @Test
    public void closeInTheNotificationStopsThePlayerAndTheServiceSendsItsPlayReports() throws Exception {
        service = AudioHost.playAll(AudioHost.openFirstPlaylist());
        assertTrue(AudioHost.awaitSources(1));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The play service posts one notification, titled with the current song.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("经典儿歌 1", shadowOf(shown).getContentTitle().toString());

        // The service takes one command a second.
        Thread.sleep(1000);
        // Action index 4 is the close action; its saved intent is sent to the service as a new
        // command with start id 2.
        Intent close = shadowOf(shown.actions[4].actionIntent).getSavedIntent();
        service.withIntent(close).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(AudioPlayerService.isPlaying());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        service.destroy();
        service = null;
        // Once the service is destroyed, the last wake lock must be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Play reports are posted asynchronously, so this polls the play records the server
        // received until one names song 501.
        assertTrue(AppRunner.waitFor(() -> {
            for (JsonElement report : StubServer.start().posted("audio_play_records")) {
                if ("501".equals(report.getAsJsonObject().get("audio_id").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 10));
    }
}
