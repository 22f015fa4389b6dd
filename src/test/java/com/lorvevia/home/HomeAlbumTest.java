/*
 * Opens albums from the home and checks how they page. A recommended album shows 20 videos, then
 * 25 once the list is dragged to its end. A category album with 25 videos sends no further video
 * request after its second, short page, however often the end is reached again. Requests are
 * counted from the stub server's log of request paths.
 */
package com.lorvevia.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.ui.activity.AlbumActivity;
import com.lorvevia.m3456.ui.activity.MainUIActivity;
import com.lorvevia.m3456.ui.adapter.CategoryVideoAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeAlbumTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void aRecommendedAlbumOpensItsVideosTwentyAPageAndTheNextPageOnScroll() throws Exception {
        MainUIActivity home = Home.open();
        // item_1 is the first recommended album on the home.
        home.findViewById(R.id.item_1).performClick();
        Intent intent = Home.nextStarted();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = Home.launch(intent);
        CategoryVideoAdapter videos = videos(page);
        assertEquals("快乐儿歌", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(AppRunner.waitFor(() -> videos.getItemCount() == 20, 10));
        assertEquals("快乐儿歌 第1集", videos.getData().get(0).getName());

        scrollToTheEnd(page);
        assertTrue("the next page is loaded", AppRunner.waitFor(() -> videos.getItemCount() == 25, 10));
        assertEquals("快乐儿歌 第25集", videos.getData().get(24).getName());
    }

    @Test
    public void aCategoryAlbumStopsAskingForVideosAfterItsLastShortPage() throws Exception {
        MainUIActivity home = Home.open();
        Home.tab(home, "儿歌").performClick();
        Home.settle();
        // the first album of 儿歌, after the 2 header columns and the 12 home items
        RecyclerView grid = Home.grid(home);
        // The view must be laid out, not just present in the adapter, or the click below would
        // have nothing to hit.
        assertNotNull(grid.getLayoutManager().findViewByPosition(2 + 12));
        grid.getLayoutManager().findViewByPosition(2 + 12).performClick();
        Activity page = Home.launch(Home.nextStarted());
        CategoryVideoAdapter videos = videos(page);
        assertTrue(AppRunner.waitFor(() -> videos.getItemCount() == 20, 10));
        scrollToTheEnd(page);
        assertTrue(AppRunner.waitFor(() -> videos.getItemCount() == 25, 10));
        // The number of page requests so far is the baseline; any later request for the album's
        // videos would raise it.
        int asked = videoRequests("albums/1/videos");

        scrollToTheEnd(page);
        ((RecyclerView) page.findViewById(R.id.recyclerview)).scrollBy(-500, 0);
        scrollToTheEnd(page);
        // The condition is never true, so this only lets the full wait pass, giving a stray page
        // request time to reach the server; its result is ignored.
        AppRunner.waitFor(() -> false, 1);
        assertEquals("no page after the last", asked, videoRequests("albums/1/videos"));
        assertEquals(25, videos.getItemCount());
    }

    /**
     * Waits until the page has attached its adapter, which can happen later than setup.
     */
    private static CategoryVideoAdapter videos(Activity page) throws Exception {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null, 10));
        return (CategoryVideoAdapter) list.getAdapter();
    }

    /** Drags the list to its right end, as a user does to see more. */
    private static void scrollToTheEnd(Activity page) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // At most ten swipes of 400 px, stopping as soon as the list cannot scroll further right;
        // Home.settle after each lets layout and any page load the scroll triggered run.
        for (int i = 0; i < 10 && list.canScrollHorizontally(1); i++) {
            list.scrollBy(400, 0);
            Home.settle();
        }
    }

    private static int videoRequests(String path) {
        int n = 0;
        for (String request : StubServer.start().requests()) {
            // Only requests with a query string count: /api/v1/albums/1/videos?... matches, the
            // same path without the question mark does not.
            if (request.startsWith("/api/v1/" + path + "?")) {
                n++;
            }
        }
        return n;
    }
}
