/*
 * Checks the landscape history screen. The test empties the album table and has DownloadHelper
 * fetch and store the albums of videos 136 and 101 in that order, waiting each time for the stored
 * count to grow by exactly one. It then opens MainActivity, clicks the history button, builds the
 * HistoryActivity that was started, and expects the titles latest first; back finishes that
 * activity.
 */
package com.lorvevia.legacy;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.ui.land.HistoryActivity;
import com.lorvevia.m3456.ui.land.MainActivity;
import com.lorvevia.m3456.util.DownloadHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LandHistoryTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void theKotlinHistoryListsTheStoredAlbumsLatestFirst() throws Exception {
        AppRunner.onWifi();
        // An empty table makes the counts and the exact two-title list independent of what earlier
        // tests stored.
        LocalDatabaseHelper.getHelper().getAlbumDAO().deleteBuilder().delete();
        // a finished download stores its video's album: 小熊动画 (video 136), then 快乐儿歌 (video 101)
        for (int videoId : new int[]{136, 101}) {
            // The count taken before each fetch lets the wait detect exactly one new row for each
            // video.
            long before = LocalDatabaseHelper.getHelper().getAlbumDAO().countOf();
            DownloadHelper.fetchAlbumByVideoId(videoId);
            assertTrue("the album is stored", AppRunner.waitFor(
                    () -> LocalDatabaseHelper.getHelper().getAlbumDAO().countOf() == before + 1, 10));
            // The 5 ms pause keeps the two stores apart in time before the latest-first order is
            // checked.
            Thread.sleep(5);
        }
        Activity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();

        home.findViewById(R.id.btn_history).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
        Activity history = Robolectric.buildActivity(HistoryActivity.class, opened).setup().get();
        // The expected order reverses the storing order: the album for video 101 was stored last,
        // so it comes first in the adapter order that Legacy.titles returns.
        assertEquals(Arrays.asList("快乐儿歌", "小熊动画"), Legacy.titles(history.findViewById(R.id.recycler_view)));

        history.findViewById(R.id.back).performClick();
        assertTrue(history.isFinishing());
    }
}
