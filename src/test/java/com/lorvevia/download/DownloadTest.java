/*
 * Checks downloads started from the home screen. A tile's download icon stores the served file
 * under the Movies cache, writes a database row with source 0, posts progress from zero to the
 * full size and switches to the downloaded icon. A video with download type 2 shows a disabled
 * icon and only a hint toast, and nothing reaches the server. read fetches the stub's bytes for
 * comparison and is also used by DownloadFailureTest.
 */
package com.lorvevia.download;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.download.DownloadManager;
import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.ui.holder.AlbumHolder;
import com.lorvevia.m3456.ui.holder.VideoViewHolder;
import com.lorvevia.m3456.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DownloadTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    /** Records the progress events the download posts. */
    public static class Progress {
        /**
         * Synchronized so adds from the posting thread and reads by the test don't race.
         */
        final List<DownloadInfo> events = Collections.synchronizedList(new ArrayList<DownloadInfo>());

        public void onEvent(DownloadInfo info) {
            events.add(info);
        }
    }

    @Test
    public void theDownloadIconOfAHomeTileStoresTheVideoFileAndItsRow() throws Exception {
        Activity home = Screens.home();
        RecyclerView list = home.findViewById(R.id.rv_main);
        assertEquals(R.drawable.icon_download, Screens.icon(Screens.tile(list, "快乐儿歌 第1集").downloadButton));
        Progress progress = new Progress();
        // Unregistered in finally, so a failed download does not leave it subscribed for later
        // tests.
        EventBus.getDefault().register(progress);
        VideoDownloadInfo row;
        try {
            row = Screens.downloadFromHome(home, "快乐儿歌 第1集", 101);
        } finally {
            EventBus.getDefault().unregister(progress);
        }

        // Source 0 marks a download the user started.
        assertEquals("downloaded by the user", 0, row.getSource());
        File file = new File(row.getVideo_local_path());
        assertEquals(StorageUtils.getCacheDirPath(RuntimeEnvironment.getApplication(), "Movies"), file.getParent());
        byte[] served = read(StubServer.start().base() + "media/video_101.wav");
        assertArrayEquals("the file holds the served media", served, Files.readAllBytes(file.toPath()));

        // For a served file of N bytes, the first event reports 0 of N and the last N of N.
        DownloadInfo first = progress.events.get(0);
        DownloadInfo last = progress.events.get(progress.events.size() - 1);
        assertEquals(101, first.videoId);
        assertEquals(0, first.downloadedSize);
        assertEquals(served.length, first.totalSize);
        assertEquals(served.length, last.downloadedSize);
        assertEquals(served.length, last.totalSize);

        // Nothing stays queued once the download completes.
        assertTrue(DownloadManager.getInstance().isQueueEmpty());
        assertTrue("the tile shows the downloaded icon", AppRunner.waitFor(() ->
                Screens.icon(Screens.tile(list, "快乐儿歌 第1集").downloadButton) == R.drawable.icon_downloaded, 5));
    }

    @Test
    public void aVideoWithDownloadType2IsRefusedOnEveryTap() throws Exception {
        Activity home = Screens.home();
        RecyclerView homeList = home.findViewById(R.id.rv_main);
        // The album opens from the home list, and the next started activity is its page.
        openAlbum(homeList, "动物儿歌");
        Activity album = Screens.open(Screens.nextStarted());
        RecyclerView list = album.findViewById(R.id.recyclerview);
        // The album's list fills asynchronously.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10));
        VideoViewHolder tile = Screens.tile(list, "动物儿歌 第1集");
        assertEquals(R.drawable.icon_phone_download_disable, Screens.icon(tile.downloadButton));

        String hint = RuntimeEnvironment.getApplication().getString(R.string.download_disable_hint);
        // Two taps show the refusal holds on repeat; toasts are reset each time so the latest
        // toast comes from this tap.
        for (int tap = 1; tap <= 2; tap++) {
            ShadowToast.reset();
            tile.downloadButton.performClick();
            // Lets queued frames run so the toast gets shown.
            Screens.frames();
            assertEquals("tap " + tap, hint, ShadowToast.getTextOfLatestToast());
        }
        assertNull(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(131));
        assertTrue(DownloadManager.getInstance().isQueueEmpty());
        // Neither the video's play info nor its media may have been requested from the server.
        for (String request : StubServer.start().requests()) {
            assertFalse(request, request.contains("videos/131/play_info") || request.contains("media/video_131"));
        }
    }

    /** Swipes the home until the album tile with this name is on screen and taps it. */
    private static void openAlbum(RecyclerView homeList, String name) {
        // Starts at the first item and swipes 400 px at a time, checking the visible album holders
        // after each swipe, for at most 30 swipes.
        homeList.scrollToPosition(0);
        Screens.frames();
        for (int swipe = 0; swipe < 30; swipe++) {
            for (int i = 0; i < homeList.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = homeList.getChildViewHolder(homeList.getChildAt(i));
                if (holder instanceof AlbumHolder && Screens.text(holder.itemView, name) != null) {
                    holder.itemView.performClick();
                    return;
                }
            }
            homeList.scrollBy(400, 0);
            Screens.frames();
        }
        // Fails the test if no album tile with this name appeared.
        throw new AssertionError("no album tile " + name);
    }

    /**
     * Reads the whole response at the URL into a byte array in 8192-byte chunks; the stream closes
     * on return or on error.
     */
    static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
