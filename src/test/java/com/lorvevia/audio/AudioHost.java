package com.lorvevia.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvevia.AppRunner;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.service.AudioPlayerService;
import com.lorvevia.m3456.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.m3456.ui.phone.fragment.NewAudioPlayListFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the audio screens under Robolectric: an engine behind MediaPlayer
 * (ShadowMediaPlayer) that knows every source as a clip of CLIP_MS, and the way to the playlist
 * page as a host shows it (the playlists of an audio category, then a playlist's page).
 */
final class AudioHost {
    static final int CLIP_MS = 2000;
    private static final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());

    private AudioHost() {
    }

    /** A new engine, and the player's own state as a new process has it. */
    static void install() {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioPlayerService.setPlayHandler(null, 0);
        AudioPlayerService.setPlayCallback(null);
        AudioPlayerService.setPlaylist(null, -1, null, 0, null);
    }

    /**
     * Robolectric creates the application again for each test in the same process, while the
     * database helper would keep the previous test's database: it is cleared after each test (and
     * before a class's first), so the next application opens its own, as a new process would.
     */
    static void newProcess() throws Exception {
        Field helper = LocalDatabaseHelper.class.getDeclaredField("_instance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((LocalDatabaseHelper) helper.get(null)).close();
            helper.set(null, null);
        }
    }

    /** The remote URLs the engine was given (through the proxy cache or not), oldest first. */
    static List<String> sources() throws Exception {
        List<String> out = new ArrayList<>();
        synchronized (players) {
            for (MediaPlayer p : players) {
                Uri uri = shadowOf(p).getSourceUri();
                if (uri != null) {
                    String s = uri.toString();
                    int encoded = s.indexOf("/http");
                    out.add(encoded > 0 ? URLDecoder.decode(s.substring(encoded + 1), "UTF-8") : s);
                }
            }
        }
        return out;
    }

    static MediaPlayer lastPlayer() {
        synchronized (players) {
            return players.isEmpty() ? null : players.get(players.size() - 1);
        }
    }

    static boolean awaitSources(int n) throws InterruptedException {
        return AppRunner.waitFor(() -> {
            try {
                return sources().size() >= n;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10);
    }

    /** Lets the engine play the current clip to its end (real time passes too, as it would). */
    static void playToTheEnd() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(CLIP_MS + 100, TimeUnit.MILLISECONDS);
    }

    /** The playlists of an audio category as a host pages them (NewAudioPlayListFragment), loaded. */
    static RecyclerView playlistRows(int categoryId) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewAudioPlayListFragment playlists = new NewAudioPlayListFragment();
        Bundle args = new Bundle();
        args.putInt("PARMS_PLAYLIST_ID", categoryId);
        args.putString("PARMS_PLAYLIST_NAME", "儿歌");
        playlists.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, playlists).commitNow();
        RecyclerView rows = playlists.getView().findViewById(R.id.rv_songlist_fragment_lists);
        assertTrue(AppRunner.waitFor(() -> rows.getChildCount() > 0, 10));
        return rows;
    }

    /** A tap on the first playlist of audio category 1, and the page it opens, with its songs loaded. */
    static AudioPlayListActivity openFirstPlaylist() throws Exception {
        RecyclerView rows = playlistRows(1);
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioPlayListActivity.class.getName(), opened.getComponent().getClassName());
        AudioPlayListActivity page = Robolectric.buildActivity(AudioPlayListActivity.class, opened).setup().get();
        assertTrue(AppRunner.waitFor(() -> songRows(page) != null && songRows(page).getChildCount() > 0, 10));
        return page;
    }

    /** The song list of the playlist page (below its header). */
    static RecyclerView songRows(AudioPlayListActivity page) {
        View pager = page.findViewById(R.id.pager_fragment_audio_container);
        return pager.findViewById(R.id.rv_songlist_fragment_lists);
    }

    /** A tap on the page header's "play all", and the service started as the system starts it. */
    static ServiceController<AudioPlayerService> playAll(AudioPlayListActivity page) {
        View pager = page.findViewById(R.id.pager_fragment_audio_container);
        pager.findViewById(R.id.item_list_action).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(start);
        return Robolectric.buildService(AudioPlayerService.class, start).create().startCommand(0, 1);
    }
}
