/*
 * Drives the landscape search screen under Robolectric against a stub HTTP server started once for
 * the class, and checks results, paging, history and routing. A screen is reached either through
 * the home's search button (openFromHome) or by building the activity directly (openDirectly,
 * which also waits for the hot words to load). The search helper types a word and fires the
 * keyboard's search action. The server's request log grows across tests, so request checks count
 * or slice from a mark taken before the test acts. The HTTP cache is emptied before each test so
 * that every search reaches the server.
 */
package com.lorvevia.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.IqiyiVideoActivity;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.ui.activity.AlbumActivity;
import com.lorvevia.m3456.ui.activity.MainUIActivity;
import com.lorvevia.m3456.ui.activity.SearchLandscapeActivity;
import com.lorvevia.m3456.view.module.SearchRankItemView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen as the home's search button opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SearchTest {
    /**
     * Shared by all tests of the class, and its request list is never cleared here, so every check
     * compares against a count or mark taken beforehand.
     */
    static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void fromTheServer() throws Exception {
        // Search replies are cached by the app's HTTP client for 8 hours; each test asks the server.
        ((OkHttpClient) RetrofitAdapter.getInstance().callFactory()).cache().evictAll();
    }

    /** Starts the app, waits for the home and taps its search button; returns the screen it opens. */
    static SearchLandscapeActivity openFromHome() throws Exception {
        AppRunner.onWifi();
        Activity home = new AppRunner().follow(AppRunner.launcherIntent(), 5, MainUIActivity.class);
        // The home fills in asynchronously, so waitFor polls until the search button exists;
        // assertTrue fails the test if the limit runs out first.
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.tv_search) != null, 10));
        home.findViewById(R.id.tv_search).performClick();
        // The click only records a start request. The intent is taken from Robolectric's queue of
        // started activities and built into a real activity below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchLandscapeActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(SearchLandscapeActivity.class, intent).setup().get();
    }

    /** Types the word and presses the keyboard's search key. */
    static void search(Activity screen, String word) {
        EditText input = screen.findViewById(R.id.search_input);
        input.setText(word);
        // Going through onEditorAction with IME_ACTION_SEARCH runs the same path as the keyboard
        // key, so the screen's own checks on the word apply here.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** How many requests the server has had whose path and query contain the text. */
    static int count(String text) {
        int n = 0;
        for (String r : server.requests()) {
            // This is a substring match, so "/search?" counts album and video searches alike.
            if (r.contains(text)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aMatchingWordShowsItsAlbumsAndVideosAndLandsInTheHistory() throws Exception {
        SearchLandscapeActivity screen = openFromHome();
        // Waiting for a known hot word makes sure the screen's first load is done before anything
        // is typed.
        assertTrue("hot words", AppRunner.waitFor(() -> AppRunner.visibleTexts(screen).contains("恐龙"), 10));

        search(screen, "小熊");
        RecyclerView results = screen.findViewById(R.id.rv_main);
        // album header + album 4 + video header + its 5 videos
        assertTrue(AppRunner.waitFor(() -> results.getAdapter().getItemCount() == 8, 10));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(screen).containsAll(
                Arrays.asList("专辑", "小熊动画", "视频", "小熊动画 第1集")), 10));
        // The history is kept as one string; after this single search it holds the word followed
        // by "--".
        assertEquals("小熊--", AppSettings.getInstance(screen).getSearchHistory());

        // Back on a results list hides the list rather than leaving the screen, and the searched
        // word is still shown.
        screen.onBackPressed();
        assertEquals(View.GONE, results.getVisibility());
        assertTrue(AppRunner.visibleTexts(screen).contains("小熊"));
    }

    @Test
    public void tappingAHotWordOrAHistoryWordSearchesIt() throws Exception {
        SearchLandscapeActivity screen = openDirectly();
        RecyclerView results = screen.findViewById(R.id.rv_main);
        tap(screen.findViewById(R.id.search_hotwords), "故事");
        // 3 albums and 15 videos, each list under its header
        assertTrue(AppRunner.waitFor(() -> results.getAdapter().getItemCount() == 20, 10));
        // Tapping a hot word both searches it and records it in the history.
        assertEquals("故事--", AppSettings.getInstance(screen).getSearchHistory());

        screen.onBackPressed();
        // After back, the same word is searched from its history row, and the input is filled with
        // it.
        tap(screen.findViewById(R.id.search_history), "故事");
        assertEquals("故事", ((EditText) screen.findViewById(R.id.search_input)).getText().toString());
        assertTrue(AppRunner.waitFor(() -> results.getVisibility() == View.VISIBLE
                && results.getAdapter().getItemCount() == 20, 10));
        // The history string is unchanged after the repeat, so searching a word that is already
        // listed adds no second entry.
        assertEquals("故事--", AppSettings.getInstance(screen).getSearchHistory());
    }

    /** Clicks the row of the panel whose text is the word. */
    static void tap(View panel, String word) {
        View row = rowWith(panel, word);
        // Fails with the word as the message when no row shows it.
        assertTrue(word, row != null);
        row.performClick();
    }

    /**
     * Depth-first walk that returns the first SearchRankItemView whose text child equals the word.
     * contentEquals compares any CharSequence, plain or spanned. A row that doesn't match is still
     * searched below if it is a ViewGroup.
     */
    private static View rowWith(View v, String word) {
        if (v instanceof SearchRankItemView
                && word.contentEquals(((TextView) v.findViewById(R.id.text)).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) v).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The search screen as SearchLandscapeActivity.start builds it, once its hot words are in. */
    static SearchLandscapeActivity openDirectly() throws Exception {
        AppRunner.onWifi();
        SearchLandscapeActivity screen = Robolectric.buildActivity(SearchLandscapeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchLandscapeActivity.class)).setup().get();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(screen).contains("恐龙"), 10));
        return screen;
    }

    @Test
    public void emptyAndPercentInputsSendNoRequestAndKeepNoHistory() throws Exception {
        SearchLandscapeActivity screen = openDirectly();
        // Baseline of search requests already in the shared server log.
        int before = count("/search?");

        // An empty word is dropped quietly, with no toast.
        search(screen, "");
        assertNull(ShadowToast.getLatestToast());
        // A word containing % is refused with a warning toast.
        search(screen, "100%");
        assertEquals("请勿输入特殊字符", ShadowToast.getTextOfLatestToast());

        // The condition is never true, so this waits out the whole limit. That gives any request
        // that was sent time to reach the server before the count.
        AppRunner.waitFor(() -> false, 1);
        assertEquals(before, count("/search?"));
        // No history string was stored at all.
        assertNull(AppSettings.getInstance(screen).getSearchHistory());
        assertEquals(View.GONE, screen.findViewById(R.id.rv_main).getVisibility());
    }

    @Test
    public void pagesOfTwentyVideosFollowTheScrollUntilAnEmptyPage() throws Exception {
        SearchLandscapeActivity screen = openDirectly();
        RecyclerView results = screen.findViewById(R.id.rv_main);
        // Mark into the shared log; only requests after it are read by searches(mark).
        int mark = server.requests().size();
        search(screen, "快乐儿歌");
        // album header + album 1 + video header + the first 20 of its 25 videos
        assertTrue(AppRunner.waitFor(() -> results.getAdapter().getItemCount() == 23, 10));

        // Scrolling far past the end loads the next page. 5 of the 25 videos remain, so the count
        // goes from 23 to 28.
        results.scrollBy(100000, 0);
        assertTrue(AppRunner.waitFor(() -> results.getAdapter().getItemCount() == 28, 10));
        results.scrollBy(100000, 0);
        // The third video request returns an empty page; waiting on the request count ensures it
        // was sent before going on.
        assertTrue(AppRunner.waitFor(() -> searches(mark).size() == 4, 10));
        // the empty page ends the list: scrolling on asks for nothing more
        AppRunner.waitFor(() -> false, 1);
        // A short scroll back and then to the end again would fetch another page if the list still
        // paged.
        results.scrollBy(-300, 0);
        results.scrollBy(100000, 0);
        AppRunner.waitFor(() -> false, 1);

        // The searched word as it appears percent-encoded in the query.
        String word = "?keyword=%E5%BF%AB%E4%B9%90%E5%84%BF%E6%AD%8C";
        // The next video offset is the number of videos already received (20, then 25), not the
        // page number times 20. Albums are asked for once, 4 at a time. Only four requests came,
        // so the later scroll fetched nothing.
        assertEquals(Arrays.asList("albums/search" + word + "&offset=0&limit=4",
                "videos/search" + word + "&offset=0&limit=20",
                "videos/search" + word + "&offset=20&limit=20",
                "videos/search" + word + "&offset=25&limit=20"), searches(mark));
        assertEquals(28, results.getAdapter().getItemCount());
    }

    /** The search requests since the mark, albums before videos of the same page, without the API root. */
    static List<String> searches(int mark) {
        List<String> out = new ArrayList<>();
        List<String> all = server.requests();
        for (String r : all.subList(mark, all.size())) {
            if (r.contains("/search?")) {
                // Cuts each path at the slash before "/search?". For
                // ".../x/videos/search?keyword=k&offset=0&limit=20", indexOf finds "/search?" and
                // lastIndexOf, starting one before it, finds the slash ahead of "videos". The kept
                // part is "videos/search?keyword=k&offset=0&limit=20".
                out.add(r.substring(r.lastIndexOf('/', r.indexOf("/search?") - 1) + 1));
            }
        }
        // This is plain string order, so "albums" sorts before "videos" and, for offsets 0, 20 and
        // 25, the video pages sort in sending order. The actual order of arrival is not kept.
        Collections.sort(out);
        return out;
    }

    @Test
    public void aWordWithNoResultShowsTheNoResultView() throws Exception {
        SearchLandscapeActivity screen = openDirectly();
        search(screen, "没有这个");
        View notFound = screen.findViewById(R.id.search_not_found);
        // isShown needs the view and all of its parents to be visible.
        assertTrue(AppRunner.waitFor(() -> notFound.isShown(), 10));
        assertTrue(AppRunner.visibleTexts(screen).contains("没有找到相关内容"));
        assertEquals(View.GONE, screen.findViewById(R.id.rv_main).getVisibility());
        // The list is empty as well as hidden.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_main)).getAdapter().getItemCount());
    }

    @Test
    public void aRouteWithAKeywordSearchesAtOnceAndItsResultsOpen() throws Exception {
        AppRunner.onWifi();
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), SearchLandscapeActivity.class)
                .putExtra("keyword", "海洋");
        // A plain intent with a "keyword" extra leaves the input empty; only the routed intent
        // below starts a search.
        SearchLandscapeActivity unrouted = Robolectric.buildActivity(SearchLandscapeActivity.class, plain).setup().get();
        assertEquals("", ((EditText) unrouted.findViewById(R.id.search_input)).getText().toString());

        // Routers.resolve maps the URI to an intent for SearchLandscapeActivity, and the activity
        // built from it searches at once.
        Intent routed = Routers.resolve(RuntimeEnvironment.getApplication(), "duduerge://search?keyword=恐龙");
        assertEquals(SearchLandscapeActivity.class.getName(), routed.getComponent().getClassName());
        SearchLandscapeActivity screen = Robolectric.buildActivity(SearchLandscapeActivity.class, routed).setup().get();
        // The wait also needs a view holder at position 3, so the rows have been laid out and not
        // just counted.
        RecyclerView results = screen.findViewById(R.id.rv_main);
        // album 5 (iqiyi) and its 5 videos
        assertTrue(AppRunner.waitFor(() -> results.getAdapter().getItemCount() == 8
                && results.findViewHolderForAdapterPosition(3) != null, 10));

        // Position 1 is the album row after its header. Position 3 is the first video, after the
        // album and the video header.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        results.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(IqiyiVideoActivity.class.getName(), play.getComponent().getClassName());
    }
}
