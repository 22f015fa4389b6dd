package com.lorvevia.player;

import android.app.Activity;
import android.os.Environment;

import com.lorvevia.AppRunner;
import com.lorvevia.app.ui.phone.player.PlayerLauncher;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A video watched online through the proxy cache is kept and later played from disk. */
@RunWith(RobolectricTestRunner.class)
public class AutoCacheTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Before
    public void host() {
        AppRunner.onWifi();
        PlayerHost.install();
        // 400 MB free on the storage volume of the app's files, above the 50 MB the cache keeps free
        File volume = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        while (!volume.getName().equals("Android")) {
            volume = volume.getParentFile();
        }
        ShadowStatFs.registerStats(volume.getParentFile(), 100000, 100000, 100000);
    }

    private static VideoDownloadInfo cached(int id) {
        VideoDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(id);
        return info != null && info.is_finished() ? info : null;
    }

    @After
    public void cleanUp() throws Exception {
        PlayerHost.dropDatabase();
    }

    @Test
    public void watchedVideoIsCachedAndThenPlaysFromTheLocalFile() throws Exception {
        VideoModel video = PlayerHost.albumVideos(1).get(0);
        String remote = System.getProperty(StubServer.BASE_PROPERTY) + "media/video_101.wav";
        Activity player = PlayerHost.open(() -> PlayerLauncher.playVideo(RuntimeEnvironment.getApplication(), video));
        assertTrue(PlayerHost.awaitSources(player, 1));
        String proxied = PlayerHost.sources().get(0);

        assertTrue(proxied, proxied.startsWith("http://127.0.0.1:") && !proxied.startsWith(remote));

        byte[] played = PlayerHost.read(proxied);
        assertTrue(AppRunner.waitFor(() -> cached(101) != null, 10));
        VideoDownloadInfo info = cached(101);
        assertEquals(1, info.getSource());
        File local = new File(info.getVideo_local_path());
        assertArrayEquals(played, java.nio.file.Files.readAllBytes(local.toPath()));
        assertArrayEquals(played, PlayerHost.read(remote));
        player.onBackPressed();

        Activity again = PlayerHost.open(() -> PlayerLauncher.playVideo(RuntimeEnvironment.getApplication(), video));
        assertTrue(PlayerHost.awaitSources(again, 2));
        assertEquals(Arrays.asList(proxied, local.getAbsolutePath()), PlayerHost.sources());
    }
}
