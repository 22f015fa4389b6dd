package com.lorvevia.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.player.PlayerLauncher;
import com.lorvevia.app.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.ui.activity.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing videos from a tile or a launcher, through play info, to the next video. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    private String media;

    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Before
    public void host() {
        AppRunner.onWifi();
        PlayerHost.install();
        media = System.getProperty(StubServer.BASE_PROPERTY) + "media/";
    }

    private static void playToTheEnd() {
        ShadowLooper.idleMainLooper(PlayerHost.CLIP_MS + 500, TimeUnit.MILLISECONDS);
    }

    @After
    public void cleanUp() throws Exception {
        PlayerHost.dropDatabase();
    }

    @Test
    public void videoTileOnTheAlbumPagePlaysItsSectionAndThenTheNextVideo() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("albumId", "1");
        Activity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        RecyclerView tiles = album.findViewById(R.id.recyclerview);
        assertTrue(AppRunner.waitFor(() -> tiles.getChildCount() > 0, 10));

        tiles.getChildAt(0).performClick();
        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoPlayerActivityV5.class.getName(), started.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(VideoPlayerActivityV5.class, started).setup().get();

        assertTrue(PlayerHost.awaitSources(player, 1));
        assertEquals(media + "video_101.wav", PlayerHost.sources().get(0));
        playToTheEnd();
        assertTrue(PlayerHost.awaitSources(player, 2));
        assertEquals(media + "video_102.wav", PlayerHost.sources().get(1));
    }

    @Test
    public void failedPlayInfoMovesOnToTheNextVideo() throws Exception {
        ArrayList<VideoModel> videos = PlayerHost.albumVideos(1);
        videos.get(0).setId(999999); // no longer in the catalogue: play_info answers 404
        Activity player = PlayerHost.open(() -> PlayerLauncher.playVideoList(RuntimeEnvironment.getApplication(), videos, 0, "search"));

        assertTrue(PlayerHost.awaitSources(player, 1));
        assertEquals(Arrays.asList(media + "video_102.wav"), PlayerHost.sources());
    }

    @Test
    public void playerThatDoesNotStartWithin40SecondsCloses() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(PlayerHost.CLIP_MS, -1));
        ArrayList<VideoModel> videos = PlayerHost.albumVideos(1);
        Activity player = PlayerHost.open(() -> PlayerLauncher.playVideoList(RuntimeEnvironment.getApplication(), videos, 0, "search"));
        assertTrue(PlayerHost.awaitSources(player, 1));

        ShadowLooper.idleMainLooper(39, TimeUnit.SECONDS);
        assertFalse(player.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.isFinishing());
        assertEquals("网络不稳定，建议下载后播放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repeatOneReplaysTheVideoAndListOrderMovesOn() throws Exception {
        ArrayList<VideoModel> videos = PlayerHost.albumVideos(1);
        Activity player = PlayerHost.open(() -> PlayerLauncher.playVideoList(RuntimeEnvironment.getApplication(), videos, 0, "search"));
        assertTrue(PlayerHost.awaitSources(player, 1));

        player.findViewById(R.id.video_player_option).performClick(); // list order -> repeat one
        playToTheEnd();
        assertTrue(PlayerHost.awaitSources(player, 2));
        player.findViewById(R.id.video_player_option).performClick(); // repeat one -> list order
        playToTheEnd();
        assertTrue(PlayerHost.awaitSources(player, 3));

        assertEquals(Arrays.asList(media + "video_101.wav", media + "video_101.wav", media + "video_102.wav"),
                PlayerHost.sources());
    }
}
