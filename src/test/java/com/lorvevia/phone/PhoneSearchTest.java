/*
 * Checks video search against the stub server's catalogue: results match the keyword, a miss shows
 * the not-found view, history keywords search again, and result rows show the right video when
 * covers repeat. Each test opens SearchVideoActivity from an intent, types into the keyword field
 * and taps the search text. The third test changes the stub's videos with server.put and puts them
 * back in a finally block.
 */
package com.lorvevia.phone;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.MainActivity;
import com.lorvevia.app.ui.phone.activity.SearchVideoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneSearchTest {
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void searchFromTheVideoTabFindsWhatMatches() throws Exception {
        MainActivity home = Phone.openHome();
        // The search bar text starts SearchVideoActivity; the started intent is opened by hand.
        Phone.tapText(home, "搜索儿歌、动画");
        SearchVideoActivity search = Phone.open(Phone.nextStarted(), SearchVideoActivity.class);

        ((EditText) search.findViewById(R.id.search_song_name)).setText("恐龙");
        Phone.tapText(search, "搜索");

        assertTrue(AppRunner.waitFor(() -> Phone.shows(search, "恐龙动画") && Phone.shows(search, "恐龙动画 第1集"), 10));
        // Titles that do not match the keyword must be absent.
        assertFalse(Phone.shows(search, "小熊动画"));
        assertFalse(Phone.shows(search, "快乐儿歌 第1集"));
    }

    @Test
    public void noMatchShowsNotFoundAndTheKeywordIsSearchedAgainFromTheHistory() throws Exception {
        AppRunner.onWifi();
        SearchVideoActivity search = Phone.open(new Intent(RuntimeEnvironment.getApplication(), SearchVideoActivity.class),
                SearchVideoActivity.class);
        ((EditText) search.findViewById(R.id.search_song_name)).setText("飞船");
        Phone.tapText(search, "搜索");
        View notFound = search.findViewById(R.id.search_not_found);
        assertTrue(AppRunner.waitFor(() -> notFound.isShown(), 10));

        // A new search screen, which must still list the earlier miss in its history for the tap
        // below.
        SearchVideoActivity again = Phone.open(new Intent(RuntimeEnvironment.getApplication(), SearchVideoActivity.class),
                SearchVideoActivity.class);
        ((EditText) again.findViewById(R.id.search_song_name)).setText("小熊");
        Phone.tapText(again, "搜索");
        assertTrue(AppRunner.waitFor(() -> Phone.shows(again, "小熊动画 第1集"), 10));
        // Back from results returns to the history view instead of closing the screen.
        again.onBackPressed();
        assertFalse(again.isFinishing());
        Phone.tapText(again, "飞船");
        assertEquals("飞船", ((EditText) again.findViewById(R.id.search_song_name)).getText().toString());
        assertTrue(AppRunner.waitFor(() -> again.findViewById(R.id.search_not_found).isShown(), 10));
        // At least three search requests: the miss, the match, and the miss again from history.
        assertTrue(server.requests().stream().filter(r -> r.startsWith("/api/v1/videos/search")).count() >= 3);
    }

    /** A row bound to a video whose cover is the one it showed shows that video, not the last. */
    @Test
    public void aSecondSearchShowsItsVideoInARowThatHadTheSameCover() throws Exception {
        // Videos 107 and 131 are given the same image before the searches.
        JsonArray videos = StubServer.catalogue().getAsJsonArray("videos");
        String cover = null;
        for (JsonElement v : videos) {
            if (v.getAsJsonObject().get("id").getAsInt() == 107) {
                cover = v.getAsJsonObject().get("image").getAsString();
            }
        }
        for (JsonElement v : videos) {
            if (v.getAsJsonObject().get("id").getAsInt() == 131) {
                v.getAsJsonObject().addProperty("image", cover);
            }
        }
        // The stub serves the changed list until the finally block puts the catalogue's list back,
        // even when an assertion fails.
        server.put("videos", videos);
        try {
            AppRunner.onWifi();
            SearchVideoActivity search = Phone.open(new Intent(RuntimeEnvironment.getApplication(), SearchVideoActivity.class),
                    SearchVideoActivity.class);
            EditText input = search.findViewById(R.id.search_song_name);
            View results = search.findViewById(R.id.search_songs_list);
            input.setText("快乐儿歌 第7集");
            Phone.tapText(search, "搜索");
            assertTrue(AppRunner.waitFor(() -> Phone.find(results, "快乐儿歌 第7集") != null, 10));
            input.setText("动物儿歌 第1集");
            Phone.tapText(search, "搜索");
            assertTrue(AppRunner.waitFor(() -> Phone.find(results, "动物儿歌 第1集") != null, 10));
            // The first result must be gone from the whole screen, not only pushed out of the
            // list.
            assertFalse(Phone.shows(search, "快乐儿歌 第7集"));
        } finally {
            server.put("videos", StubServer.catalogue().get("videos"));
        }
    }
}
