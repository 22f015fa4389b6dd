/*
 * Drives the search screen in its audio mode against the stub server. One test taps the third hot
 * word, then checks the song rows and the saved history. The other types a word that no song
 * matches and checks the not-found view. Each test opens a fresh activity through openAudioSearch.
 */
package com.lorvevia.audio;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.ui.phone.activity.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The audio search of the old API: hot words, then the songs matching one. */
@RunWith(RobolectricTestRunner.class)
public class AudioSearchTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class; both tests read their hot words and songs from it.
        StubServer.start();
    }

    /**
     * Sets Wi-Fi before the build so the network state is in place when the activity starts;
     * setup() creates, starts and resumes it before any view is touched.
     */
    private static SearchActivity openAudioSearch() {
        AppRunner.onWifi();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("PARAMS_VIDEO_OR_AUDIO", "audio");
        return Robolectric.buildActivity(SearchActivity.class, open).setup().get();
    }

    @Test
    public void aHotWordFindsTheMatchingSongs() throws Exception {
        SearchActivity search = openAudioSearch();
        ViewGroup hot = search.findViewById(R.id.hot_history_record);
        // Hot words load asynchronously; waitFor polls until three rows exist, so index 2 below is
        // the third and last one.
        assertTrue(AppRunner.waitFor(() -> hot.getChildCount() == 3, 10));

        TextView word = hot.getChildAt(2).findViewById(R.id.item_search_content);
        assertEquals("晚安", word.getText().toString());
        // The click runs the search, and the song list fills asynchronously, hence the second
        // wait.
        word.performClick();
        RecyclerView songs = search.findViewById(R.id.search_songs_list);
        assertTrue(AppRunner.waitFor(() -> songs.getChildCount() > 0, 10));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < songs.getChildCount(); i++) {
            names.add(((TextView) songs.getChildAt(i).findViewById(R.id.tv_item_category_list_name)).getText().toString());
        }
        assertEquals(Arrays.asList("晚安故事 1", "晚安故事 2", "晚安故事 3", "晚安故事 4"), names);
        // The tapped word is stored in the settings history followed by "--".
        assertEquals("晚安--", AppSettings.getInstance(search).getSearchHistory());
    }

    @Test
    public void aWordNoSongMatchesShowsNotFound() throws Exception {
        SearchActivity search = openAudioSearch();
        EditText input = search.findViewById(R.id.search_song_name);
        input.setText("飞船");
        // Sending IME_ACTION_SEARCH to the field triggers the search as the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRunner.waitFor(() -> search.findViewById(R.id.search_not_found).isShown(), 10));
    }
}
