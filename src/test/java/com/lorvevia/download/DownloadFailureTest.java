/*
 * Checks that a failed video download leaves nothing behind. The stub server is made unreachable
 * either mid-task or before the look-up. Afterwards there is no database row and no file, and the
 * tile's icon takes taps again, so a second tap downloads normally. Screens drives the home screen
 * and its tiles, while DownloadManager and DownloadHelper report queue and look-up state.
 */
package com.lorvevia.download;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.util.DownloadHelper;
import com.lorvevia.m3456.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs on a 1280×720 dp landscape screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DownloadFailureTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void aChunkThatFailsDropsTheRowAndTheFileAndTheIconTakesTapsAgain() throws Exception {
        Activity home = Screens.home();
        RecyclerView list = home.findViewById(R.id.rv_main);
        StubServer server = StubServer.start();
        String url = server.base() + "media/video_102.wav";
        // Size of the served media, fetched directly; the task sets the file to exactly this many
        // bytes.
        int length = DownloadTest.read(url).length;
        // The path the task writes to, built from the same StorageUtils calls.
        File file = new File(StorageUtils.getCacheDirPath(RuntimeEnvironment.getApplication(), "Movies"),
                StorageUtils.getDownloadDirName(url));
        // The task's background steps wait here, so the connection can drop between them.
        List<Runnable> background = Collections.synchronizedList(new ArrayList<Runnable>());
        // Every AsyncTask's background work is added to this list instead of being run, so the
        // test decides when each step runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        try {
            Screens.tile(list, "快乐儿歌 第2集").downloadButton.performClick();
            assertTrue("the task is queued", AppRunner.waitFor(() -> DownloadManager.getInstance().hasTask(url), 10));
            // It asks for the size and makes room for the file; then the connection drops before
            // its chunk is fetched.
            for (Runnable step : new ArrayList<>(background)) {
                step.run();
            }
            // The file already has its full length before any of its bytes are fetched.
            assertEquals(length, file.length());
            server.setUnreachable(true);
            // With the server down the chunk fetch fails, and the queue must empty within the
            // limit of 15.
            assertTrue("the task ends", AppRunner.waitFor(() -> DownloadManager.getInstance().isQueueEmpty(), 15));
        } finally {
            server.setUnreachable(false);
            // Restores normal AsyncTask execution for later tests.
            ShadowPausedAsyncTask.reset();
        }
        assertNull(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(102));
        assertFalse(file.exists());
        assertTrue("the tile shows the download icon again", AppRunner.waitFor(() ->
                Screens.icon(Screens.tile(list, "快乐儿歌 第2集").downloadButton) == R.drawable.icon_download, 5));

        // A fresh tap on the same tile now downloads the video fully.
        VideoDownloadInfo row = Screens.downloadFromHome(home, "快乐儿歌 第2集", 102);
        assertTrue(row.isExist());
    }

    @Test
    public void aLookUpThatFailsLeavesTheIconUsable() throws Exception {
        Activity home = Screens.home();
        RecyclerView list = home.findViewById(R.id.rv_main);
        StubServer server = StubServer.start();
        try {
            // Made unreachable before the tap, so the video's look-up fails.
            server.setUnreachable(true);
            Screens.tile(list, "快乐儿歌 第3集").downloadButton.performClick();
            // The flag is set as soon as the tap is handled and cleared when the failed look-up
            // ends.
            assertTrue("the tap is being handled", DownloadHelper.isDownloading(103));
            assertTrue("the look-up ends", AppRunner.waitFor(() -> !DownloadHelper.isDownloading(103), 10));
        } finally {
            server.setUnreachable(false);
        }
        assertTrue(DownloadManager.getInstance().isQueueEmpty());
        assertNull(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(103));

        VideoDownloadInfo row = Screens.downloadFromHome(home, "快乐儿歌 第3集", 103);
        assertNotNull(row);
    }
}
