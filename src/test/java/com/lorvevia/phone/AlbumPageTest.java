/*
 * Tests VideoAlbumActivity against one stub server, kept in a static field so requests can be
 * inspected. Albums are opened in two ways: by tapping a category and an album on the home screen
 * (with Phone.nextStarted and Phone.open), or directly with an albumId extra. The tests cover the
 * first page, paging to the next page, and an unknown id ending on the error image.
 */
package com.lorvevia.phone;

import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.MainActivity;
import com.lorvevia.app.ui.phone.activity.VideoAlbumActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlbumPageTest {
    /**
     * Shared by every test in the class so each can read the server's recorded requests.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void anAlbumOfACategoryOpensItsPageWithItsVideos() throws Exception {
        MainActivity home = Phone.openHome();
        Phone.tapText(home, "故事");
        Phone.tapText(home, "睡前故事");

        Intent started = Phone.nextStarted();
        VideoAlbumActivity album = Phone.open(started, VideoAlbumActivity.class);
        // Waits for the first episode title, which shows the videos have loaded, before checking
        // the title bar and the count.
        assertTrue(AppRunner.waitFor(() -> Phone.shows(album, "睡前故事 第1集"), 10));
        assertEquals("睡前故事", ((TextView) album.findViewById(R.id.topbar_title)).getText().toString());
        RecyclerView list = album.findViewById(R.id.rview_phone_playlist_list);
        // This album yields five items.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void aLongAlbumLoadsItsNextPageWhenScrolledToItsEnd() throws Exception {
        MainActivity home = Phone.openHome();
        Phone.tapText(home, "儿歌");
        Phone.tapText(home, "快乐儿歌");
        VideoAlbumActivity album = Phone.open(Phone.nextStarted(), VideoAlbumActivity.class);
        RecyclerView list = album.findViewById(R.id.rview_phone_playlist_list);
        // The adapter can still be null before the first page arrives, so it is checked before the
        // item count; the first page holds 20.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20, 10));

        // An oversized scroll reaches the end of the list, which triggers loading the next page.
        list.scrollBy(0, 100000);
        // The second page adds 5 to the first 20, giving 25.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 25, 10));
        // The next page is requested with offset=20, right after the 20 already loaded.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/v1/albums/1/videos") && r.contains("offset=20")));
    }

    @Test
    public void anAlbumRouteCarryingOnlyItsIdLoadsTheAlbumFirst() throws Exception {
        AppRunner.onWifi();
        Intent route = new Intent(RuntimeEnvironment.getApplication(), VideoAlbumActivity.class);
        // The album id is passed as a String extra.
        route.putExtra("albumId", "4");
        VideoAlbumActivity album = Phone.open(route, VideoAlbumActivity.class);
        assertTrue(AppRunner.waitFor(() -> Phone.shows(album, "小熊动画 第1集"), 10));
        assertEquals("小熊动画", ((TextView) album.findViewById(R.id.topbar_title)).getText().toString());

        // an id the server doesn't know ends the loading with the error image
        route.putExtra("albumId", "999");
        VideoAlbumActivity unknown = Phone.open(route, VideoAlbumActivity.class);
        assertTrue(AppRunner.waitFor(() -> unknown.findViewById(R.id.img_network_error_default).getVisibility() == View.VISIBLE, 10));
        // Once the error image is shown, the loading spinner is gone.
        assertEquals(View.GONE, unknown.findViewById(R.id.pbar_network_error_loading).getVisibility());
    }
}
