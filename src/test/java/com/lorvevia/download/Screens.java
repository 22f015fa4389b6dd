package com.lorvevia.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.ui.holder.VideoViewHolder;
import com.lorvevia.m3456.util.WatchHistory;
import com.lorvevia.m3456.view.UnlockDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the way to downloads, offline videos and history, starting from the launcher. */
final class Screens {
    private static final int[] KEYS = {R.id.btn_bg_0, R.id.btn_bg_1, R.id.btn_bg_2, R.id.btn_bg_3, R.id.btn_bg_4,
            R.id.btn_bg_5, R.id.btn_bg_6, R.id.btn_bg_7, R.id.btn_bg_8, R.id.btn_bg_9};

    private Screens() {
    }

    /** Starts the app from its launcher on Wi-Fi, with no downloads and no history left by earlier tests. */
    static Activity home() throws Exception {
        Activity home = AppRunner.home();
        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteBuilder().delete();
        WatchHistory.clearHistory();
        RecyclerView list = home.findViewById(R.id.rv_main);
        assertTrue("the home lists its items", AppRunner.waitFor(() -> list.getAdapter().getItemCount() > 2, 10));
        return home;
    }

    /** Lets the main looper draw a few frames (layout after a scroll or a data change). */
    static void frames() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Swipes the list from its start until the video tile with this title is on screen. */
    static VideoViewHolder tile(RecyclerView list, String title) {
        list.scrollToPosition(0);
        frames();
        for (int swipe = 0; swipe < 30; swipe++) {
            for (VideoViewHolder h : tiles(list)) {
                if (title.contentEquals(h.titleView.getText())) {
                    return h;
                }
            }
            list.scrollBy(400, 0);
            frames();
        }
        throw new AssertionError("no tile \"" + title + "\"");
    }

    /** The video tiles laid out in the list. */
    static List<VideoViewHolder> tiles(RecyclerView list) {
        frames();
        List<VideoViewHolder> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            if (h instanceof VideoViewHolder) {
                out.add((VideoViewHolder) h);
            }
        }
        return out;
    }

    /** The titles of all video tiles of the list, in order, seen while swiping it from its start to its end. */
    static List<String> titles(RecyclerView list) {
        TreeMap<Integer, String> seen = new TreeMap<>();
        list.scrollToPosition(0);
        for (int swipe = 0; swipe < 30; swipe++) {
            for (VideoViewHolder h : tiles(list)) {
                seen.put(h.getAdapterPosition(), h.titleView.getText().toString());
            }
            if (!list.canScrollHorizontally(1)) {
                break;
            }
            list.scrollBy(400, 0);
        }
        list.scrollToPosition(0);
        frames();
        return new ArrayList<>(seen.values());
    }

    /** Taps a button of the home's first column (search, history, cached), scrolled back into view. */
    static void tapHomeButton(Activity home, int id) {
        RecyclerView list = home.findViewById(R.id.rv_main);
        list.scrollToPosition(0);
        frames();
        View button = home.findViewById(id);
        assertNotNull(button);
        button.performClick();
    }

    /** The drawable resource an icon shows. */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The finished download row of the video, or null. */
    static VideoDownloadInfo finishedRow(int videoId) {
        VideoDownloadInfo row = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
        return row != null && row.is_finished() ? row : null;
    }

    /** Taps the video's download icon on the home and waits until its file is stored. */
    static VideoDownloadInfo downloadFromHome(Activity home, String title, int videoId) throws Exception {
        tile(home.findViewById(R.id.rv_main), title).downloadButton.performClick();
        assertTrue("the download finishes", AppRunner.waitFor(() -> finishedRow(videoId) != null, 15));
        return finishedRow(videoId);
    }

    /** Answers the parental gate that is showing, as a parent would: reads the question, types the product. */
    static void answerGate() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the parental gate shows", dialog instanceof UnlockDialog && dialog.isShowing());
        String question = ((TextView) dialog.findViewById(R.id.unlock_question)).getText().toString();
        Matcher m = Pattern.compile("(\\d+) × (\\d+)").matcher(question);
        assertTrue(question, m.find());
        int answer = Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2));
        for (char c : String.valueOf(answer).toCharArray()) {
            dialog.findViewById(KEYS[c - '0']).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The text view showing exactly this text under the view, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = text(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity the intent names, as the system would. */
    static Activity open(Intent intent) throws Exception {
        assertNotNull("an activity was started", intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        frames();
        return activity;
    }
}
