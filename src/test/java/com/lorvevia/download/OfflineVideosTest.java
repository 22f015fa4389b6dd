/*
 * Checks the cached-videos screen, ProfileLandActivity, opened from the home's cached button. A
 * downloaded video is listed under the downloads tab and plays in VideoPlayerActivityV5. It is
 * deleted with its row and file only after the gate. The storage bar shows cache use against free
 * space. With home items that hold no video, the empty screen shows only its hint. A test that
 * changes the stub's home items restores them and clears OkHttp's response cache.
 */
package com.lorvevia.download;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.ui.activity.ProfileLandActivity;
import com.lorvevia.m3456.ui.view.EmptyHintView;
import com.lorvevia.m3456.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.OkHttpClient;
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
public class OfflineVideosTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void theCachedScreenListsPlaysAndDeletesADownloadedVideo() throws Exception {
        Activity home = Screens.home();
        // A real download comes first, so the cached screen has a video and its file exists.
        VideoDownloadInfo row = Screens.downloadFromHome(home, "快乐儿歌 第4集", 104);
        File file = new File(row.getVideo_local_path());

        Screens.tapHomeButton(home, R.id.tv_cached);
        Activity cached = Screens.open(Screens.nextStarted());
        assertEquals(ProfileLandActivity.class, cached.getClass());
        RecyclerView list = cached.findViewById(R.id.recyclerview);
        // The screen opens on the automatic downloads: none, so the hint and recommendations.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() > 1, 10));
        Screens.frames();
        assertNotNull(Screens.text(list, "这里还是空的，\n先看看推荐的视频吧"));

        // Switches to the user's own downloads.
        cached.findViewById(R.id.cache_download).performClick();
        assertEquals(Collections.singletonList("快乐儿歌 第4集"), Screens.titles(list));

        Screens.tile(list, "快乐儿歌 第4集").itemView.performClick();
        Intent play = Screens.nextStarted();
        assertEquals(VideoPlayerActivityV5.class.getName(), play.getComponent().getClassName());
        ArrayList<VideoModel> videos = (ArrayList<VideoModel>) play.getSerializableExtra("EXTRA_VIDEOS");
        // The player receives a list of videos and an index, and the video at that index must be
        // 104.
        assertEquals(104, videos.get(play.getIntExtra("EXTRA_INDEX", -1)).getId());

        // Delete mode, select all, then confirm; the gate must be answered before anything goes.
        cached.findViewById(R.id.btn_delete).performClick();
        cached.findViewById(R.id.btn_select_all).performClick();
        cached.findViewById(R.id.btn_delete_confirm).performClick();
        assertTrue("nothing is deleted before the gate is passed", file.exists());
        Screens.answerGate();
        assertFalse(file.exists());
        assertNull(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(104));
        assertTrue(Screens.titles(list).isEmpty());
    }

    @Test
    public void theStorageBarShowsTheCachedFilesAgainstTheFreeSpace() throws Exception {
        Activity home = Screens.home();
        String movies = StorageUtils.getCacheDirPath(RuntimeEnvironment.getApplication(), "Movies");
        String musics = StorageUtils.getCacheDirPath(RuntimeEnvironment.getApplication(), "Musics");
        // 200 << 20 bytes is 200 MB and 56 << 20 is 56 MB, so the two cache folders hold 256 MB in
        // all.
        sparseFile(new File(movies, "a-video"), 200L << 20);
        sparseFile(new File(musics, "a-song"), 56L << 20);
        // 768 MB free on the storage that holds the cache
        String volume = movies.substring(0, movies.indexOf("/Android/data"));
        // ShadowStatFs uses 4096-byte blocks, so 768 × 256 free and available blocks is 768 MB,
        // out of 1 << 20 blocks in total.
        ShadowStatFs.registerStats(volume, 1 << 20, 768 * 256, 768 * 256);

        Screens.tapHomeButton(home, R.id.tv_cached);
        Activity cached = Screens.open(Screens.nextStarted());
        // The available figure is used plus free, 256 + 768 = 1024 MB, and the bar's 250 of 1000
        // is 256 / 1024 × 1000.
        assertEquals("已占用 256.0M / 可用 1024.0M", ((TextView) cached.findViewById(R.id.cache_text)).getText().toString());
        ProgressBar bar = cached.findViewById(R.id.cache_progress);
        assertEquals(1000, bar.getMax());
        assertEquals(250, bar.getProgress());
        // The change-storage button stays hidden here.
        assertEquals(View.GONE, cached.findViewById(R.id.iv_change_cache).getVisibility());
    }

    @Test
    public void withNoVisibleVideoAmongTheHomeItemsTheEmptyScreenShowsOnlyItsHint() throws Exception {
        Activity home = Screens.home();
        StubServer server = StubServer.start();
        JsonArray albumsOnly = new JsonArray();
        // Seven references, all of them albums with ids 1 to 7, so no video can be recommended.
        for (int id = 1; id <= 7; id++) {
            JsonObject ref = new JsonObject();
            ref.addProperty("item_type", "albums");
            ref.addProperty("id", id);
            albumsOnly.add(ref);
        }
        server.put("home_items", albumsOnly);
        // the home items the app keeps for 8 hours have expired
        forgetApiReplies();
        try {
            // Counted before the screen opens, so the request it makes can be detected.
            int asked = homeItemRequests(server);
            Screens.tapHomeButton(home, R.id.tv_cached);
            Activity cached = Screens.open(Screens.nextStarted());
            RecyclerView list = cached.findViewById(R.id.recyclerview);
            assertTrue(AppRunner.waitFor(() -> homeItemRequests(server) > asked, 10));
            // the reply is picked over on the main thread, which comes back free
            OkHttpClient http = (OkHttpClient) RetrofitAdapter.getInstance().callFactory();
            // Waits until OkHttp has no running call, so the reply has been handled before the
            // list is checked.
            assertTrue(AppRunner.waitFor(() -> http.dispatcher().runningCallsCount() == 0, 10));
            Screens.frames();
            assertTrue(Screens.titles(list).isEmpty());
            assertNotNull(Screens.text(list, "这里还是空的，\n先看看推荐的视频吧"));
        } finally {
            // Puts back the catalogue's home items and clears cached replies again, so later tests
            // fetch the original list.
            server.put("home_items", originalHomeItems());
            forgetApiReplies();
        }
    }

    /**
     * Clears every stored response in the OkHttp cache of the app's Retrofit client.
     */
    private static void forgetApiReplies() throws Exception {
        ((OkHttpClient) RetrofitAdapter.getInstance().callFactory()).cache().evictAll();
    }

    /**
     * Counts requests to the home items endpoint, whatever their query string.
     */
    private static int homeItemRequests(StubServer server) {
        int n = 0;
        for (String r : server.requests()) {
            if (r.startsWith("/api/v1/home_items")) {
                n++;
            }
        }
        return n;
    }

    private static JsonArray originalHomeItems() throws Exception {
        return StubServer.catalogue().getAsJsonArray("home_items");
    }

    /**
     * Creates or resizes the file to the given length without writing any of its bytes.
     */
    private static void sparseFile(File file, long length) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(length);
        }
    }
}
