/*
 * Fills each store that AppLike's upload timer sends: counted download taps, play reports, magnet
 * stats, stay durations and distribution efficiencies. It then runs the timer's work once through
 * UploadTimer.runOnce and checks what the stub server received and what stays stored. Every record
 * carries this run's UUID, so bodies posted by earlier tests in the same process are not taken for
 * this run's. has, find and hasLogCount search the server's posted JSON bodies.
 */
package com.lorvevia.api;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.data.DistriutionEfficiency;
import com.lorvevia.m3456.data.Magnet;
import com.lorvevia.m3456.data.PlayReport;
import com.lorvevia.m3456.data.StayDuration;
import com.lorvevia.m3456.ui.holder.VideoViewHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AppLike's upload timer: stored records and counted taps reach the server and the stores are cleared. */
@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest {
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void theUploadTimerSendsTheStoredRecordsAndClearsTheStores() throws Exception {
        // The home must be fully loaded so its grid holds the video tiles tapped below.
        Activity home = AppRunner.home();
        AppSettings settings = AppSettings.getInstance(home);
        RecyclerView grid = home.findViewById(R.id.rv_main);
        // the first two video tiles (videos 101 and 102), after the 2 header columns and the 4 album items
        for (int position = 2 + 4; position <= 2 + 5; position++) {
            ((VideoViewHolder) grid.getChildViewHolder(AppRunner.homeItem(home, position))).downloadButton.performClick();
        }
        // Makes this run's keys unique among everything the server has received.
        String run = UUID.randomUUID().toString();
        // Play report times are in seconds, so milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Started a minute ago, so it is sent.
        settings.savePlayReport(report("recent-" + run, now - 60));
        // Started more than two days ago: cleared with the rest but not sent.
        settings.savePlayReport(report("old-" + run, now - 3 * 24 * 3600));
        Magnet magnet = new Magnet();
        magnet.setId("magnet-" + run);
        // Two shows and one click, which the server must receive as view 2 and click 1.
        magnet.show();
        magnet.show();
        magnet.click();
        StayDuration stay = new StayDuration();
        stay.setStayDurationId(1L);
        stay.setFinished(true);
        stay.setKey("stay-" + run);
        // Stored with its key; it reaches the server among the distribution efficiencies.
        settings.saveStayDuration(stay);
        // Two efficiencies are stored: the first one saved is sent, and the newest stays stored.
        DistriutionEfficiency sent = efficiency("sent-" + run);
        DistriutionEfficiency newest = efficiency("newest-" + run);
        settings.saveDistributionEfficiency(sent);
        settings.saveDistributionEfficiency(newest);

        // Runs the timer's work now, on a thread of its own, and returns when that work has
        // finished.
        UploadTimer.runOnce();

        // Waits for the stores to empty; exactly one efficiency is left.
        assertTrue(AppRunner.waitFor(() -> settings.getPlayReports().isEmpty()
                && settings.getMagnetStats().isEmpty() && settings.getLogEntries().isEmpty()
                && settings.getDistributionEfficiencies().size() == 1 && settings.getStayDurations().isEmpty(), 10));
        // The one left is the newest saved.
        assertEquals(newest.getId(), settings.getDistributionEfficiencies().get(0).getId());

        assertTrue(has(server.posted("play_records"), "video_id", "recent-" + run));
        // The report from three days ago is dropped without being sent.
        assertFalse(has(server.posted("play_records"), "video_id", "old-" + run));
        JsonObject stat = find(server.posted("magnet_stats"), "magnet_id", "magnet-" + run);
        assertEquals(2, stat.get("view").getAsInt());
        assertEquals(1, stat.get("click").getAsInt());
        // The two download taps above must arrive as one count of 2.
        assertTrue(hasLogCount(server.posted("logs"), "download.video.click", 2));
        assertTrue(has(server.posted("distribution_efficiency"), "key", "sent-" + run));
        // The stay duration arrives on the distribution_efficiency endpoint under its key.
        assertTrue(has(server.posted("distribution_efficiency"), "key", "stay-" + run));
        assertFalse(has(server.posted("distribution_efficiency"), "key", "newest-" + run));
    }

    /**
     * Ends 30 seconds after its start, with a 60000 ms duration and the end position at 30000 ms.
     */
    private static PlayReport report(String videoId, long startSeconds) {
        PlayReport r = new PlayReport();
        r.setVideo_id(videoId);
        r.setStart_time(startSeconds);
        r.setEnd_time(startSeconds + 30);
        r.setDuration(60000);
        r.setEnd_position(30000);
        r.setOnline(true);
        return r;
    }

    private static DistriutionEfficiency efficiency(String key) {
        DistriutionEfficiency e = new DistriutionEfficiency();
        e.setKey(key);
        e.setDuration(30);
        return e;
    }

    private static boolean has(List<JsonElement> posted, String field, String value) {
        return find(posted, field, value) != null;
    }

    /**
     * Takes every element as a JSON object and returns the first whose field equals the value, or
     * null when there is none.
     */
    private static JsonObject find(List<JsonElement> posted, String field, String value) {
        for (JsonElement e : posted) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /**
     * Only the first object that has the key decides the result; later objects are not checked.
     */
    private static boolean hasLogCount(List<JsonElement> posted, String key, int count) {
        for (JsonElement e : posted) {
            if (e.isJsonObject() && e.getAsJsonObject().has(key)) {
                return e.getAsJsonObject().get(key).getAsInt() == count;
            }
        }
        return false;
    }
}
