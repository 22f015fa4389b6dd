/*
 * Tests the landscape MainActivity against the stub server. The first test waits until the grid
 * adapter holds 12 items and compares their titles in order. The second saves a pending play
 * report and installs NoExit, a SecurityManager that records and blocks System.exit, then presses
 * back twice. It checks the hint toast, the finish, the upload to play_records, the cleared
 * reports and the delayed exit status 0. With the server unreachable, it expects an exit and the
 * report kept. The finally block removes the manager and makes the server reachable again, so
 * later tests run normally.
 */
package com.lorvevia.legacy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.data.PlayReport;
import com.lorvevia.m3456.ui.land.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LandHomeTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void theKotlinHomeListsTheServersHomeItems() throws Exception {
        AppRunner.onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler_view);

        // Items arrive asynchronously; waiting for exactly 12 ensures the title list below is
        // complete.
        assertTrue("the home items arrive", AppRunner.waitFor(() -> grid.getAdapter().getItemCount() == 12, 10));
        assertEquals(Arrays.asList("快乐儿歌", "数字儿歌", "动物儿歌", "小熊动画", "快乐儿歌 第1集", "快乐儿歌 第2集",
                "快乐儿歌 第3集", "快乐儿歌 第4集", "快乐儿歌 第5集", "快乐儿歌 第6集", "快乐儿歌 第7集", "快乐儿歌 第8集"),
                Legacy.titles(grid));
    }

    @Test
    public void twoBackPressesSendThePendingPlayRecordsAndEndTheProcess() throws Exception {
        AppRunner.onWifi();
        StubServer server = StubServer.start();
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        PlayReport report = new PlayReport();
        report.setVideo_id("101");
        // Times are in seconds, with the start 60 s before the end.
        report.setStart_time(System.currentTimeMillis() / 1000 - 60);
        report.setEnd_time(System.currentTimeMillis() / 1000);
        settings.savePlayReport(report);
        NoExit guard = new NoExit();
        // From here on, any System.exit in app code becomes a SecurityException that records the
        // status, so the test JVM keeps running.
        System.setSecurityManager(guard);
        try {
            // the second press within two seconds sends them, clears them and ends the process a second later
            MainActivity home = open();
            home.onBackPressed();
            assertEquals("再按一次退出", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_hint)).getText().toString());
            assertFalse(home.isFinishing());
            home.onBackPressed();
            assertTrue(home.isFinishing());
            assertTrue("the records are sent and cleared", AppRunner.waitFor(() -> settings.getPlayReports().isEmpty(), 10));
            assertEquals("101", server.posted("play_records").get(0).getAsJsonObject().get("video_id").getAsString());
            // The upload has finished, but no exit has been attempted yet.
            assertNull(guard.status);
            try {
                // Advancing the main looper by a second runs the delayed exit; checkExit throws
                // through idleMainLooper, and the exception is caught here.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            } catch (SecurityException expected) {
                // the exit the guard stopped
            }
            assertEquals(Integer.valueOf(0), guard.status);

            // a failed upload ends the process at once and keeps the records
            settings.savePlayReport(report);
            // Resetting status means exited only sees the exit from this second round.
            guard.status = null;
            server.setUnreachable(true);
            MainActivity again = open();
            again.onBackPressed();
            again.onBackPressed();
            assertTrue("the process ends", guard.exited(10));
            // The failed upload leaves the single saved report in place.
            assertEquals(1, settings.getPlayReports().size());
        } finally {
            System.setSecurityManager(null);
            server.setUnreachable(false);
        }
    }

    /**
     * Builds a fresh MainActivity through its full lifecycle with setup().
     */
    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** Stops System.exit, remembering its status; allows everything else. */
    private static final class NoExit extends SecurityManager {
        /**
         * Volatile so that a status written by whatever thread calls exit is visible to the
         * polling test thread.
         */
        volatile Integer status;

        /**
         * Empty permission checks allow everything, so installing the manager blocks nothing
         * except exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing after the status is recorded aborts the exit.
            throw new SecurityException("exit " + status);
        }

        /**
         * Waits for a recorded status. If the blocked exit's SecurityException surfaces through
         * waitFor, it falls back to reading status directly.
         */
        boolean exited(int seconds) throws InterruptedException {
            try {
                return AppRunner.waitFor(() -> status != null, seconds);
            } catch (SecurityException expected) {
                return status != null;
            }
        }
    }
}
