/*
 * Checks the phone home screen: video categories and albums from the stub server, the remembered
 * start tab, the last-played banner, the promotion float, and leaving the app with two back
 * presses. State shared with the app lives in AppSettings, which tests write before opening home
 * or read after it stops. Leaving is observed by installing ExitTrap as the security manager, so
 * System.exit records its status instead of ending the JVM. awaitExit idles the main looper until
 * that happens, and the previous manager is restored in a finally block.
 */
package com.lorvevia.phone;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvevia.AppContext;
import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.MainActivity;
import com.lorvevia.app.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.m3456.data.PlayReport;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.util.JsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneHomeTest {
    /**
     * Kept to count posts to play_records before and after leaving.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void videoTabShowsTheServersCategoriesAndTheirAlbums() throws Exception {
        MainActivity home = Phone.openHome();
        assertTrue(AppRunner.waitFor(() -> Phone.shows(home, "儿歌") && Phone.shows(home, "动画")
                && Phone.shows(home, "故事"), 10));

        Phone.tapText(home, "故事");
        ViewPager pager = home.findViewById(R.id.pager_fragment_video_container);
        // The story tab is page 3 of the video pager.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(AppRunner.waitFor(() -> Phone.shows(home, "睡前故事") && Phone.shows(home, "成语故事"), 10));
    }

    @Test
    public void theChosenTabIsKeptForTheNextStartUnlessTheIntentNamesOne() throws Exception {
        AppRunner.onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Phone.tapText(first.get(), "我的");
        // Waits until the video pager is hidden, so the switch to the mine tab is done before the
        // activity stops.
        assertTrue(AppRunner.waitFor(() -> !home(first.get()).isShown(), 5));
        // The stored tab is checked only after pause and stop; index 1 is the mine tab.
        first.pause().stop();
        assertEquals(1, AppSettings.getInstance(AppContext.getApplication()).getSelectedTab());

        // A new start with the same intent reopens on the profile button and reports page name
        // mine.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(R.id.btn_phone_main_profile, ((RadioGroup) second.findViewById(R.id.rgroup_main_phone_tab)).getCheckedRadioButtonId());
        assertEquals("mine", second.getPageName());

        // A tabName extra of video overrides the stored tab.
        Intent video = new Intent(intent).putExtra("tabName", "video");
        MainActivity third = Robolectric.buildActivity(MainActivity.class, video).setup().get();
        assertEquals("video", third.getPageName());
        assertTrue(AppRunner.waitFor(() -> home(third).isShown(), 5));
    }

    private static View home(MainActivity activity) {
        return activity.findViewById(R.id.pager_fragment_video_container);
    }

    @Test
    public void theLastPlayedVideoIsOfferedForFiveSecondsAndPlaysOnATap() throws Exception {
        // Saved as the last local video before home opens, so the banner is filled on start.
        VideoModel played = JsonUtils.fromJson2("{\"id\":102,\"album_id\":1,\"name\":\"快乐儿歌 第2集\",\"type\":1}", VideoModel.class);
        AppSettings.getInstance(AppContext.getApplication()).saveLocalVideo(played);

        MainActivity home = Phone.openHome();
        TextView banner = home.findViewById(R.id.tv_play_history);
        assertEquals("快乐儿歌 第2集", banner.getText().toString());
        // A tap starts the player and hides the banner at once.
        banner.performClick();
        Intent player = Phone.nextStarted();
        assertEquals(VideoPlayerActivityV5.class.getName(), player.getComponent().getClassName());
        assertEquals(View.GONE, banner.getVisibility());

        MainActivity again = Phone.openHome();
        View shown = again.findViewById(R.id.tv_play_history);
        assertTrue(shown.isShown());
        // Advancing the main looper 6 seconds passes the 5 second offer, so the second home's
        // banner is gone.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(shown.isShown());
    }

    @Test
    public void thePromotionFloatOpensItsPageAndStaysHiddenOnceTapped() throws Exception {
        MainActivity home = Phone.openHome();
        View promotion = home.findViewById(R.id.iv_float_promotion);
        // The float appears only after loading, hence the wait.
        assertTrue(AppRunner.waitFor(() -> promotion.getVisibility() == View.VISIBLE, 10));
        // The tap starts a page whose url extra is checked; the tap is remembered, so a new home
        // keeps the float GONE even after a 2 second pause.
        promotion.performClick();
        Intent page = Phone.nextStarted();
        assertEquals("http://www.kids-app.example/home/about-app", page.getStringExtra("url"));

        MainActivity again = Phone.openHome();
        View hidden = again.findViewById(R.id.iv_float_promotion);
        AppRunner.waitFor(() -> false, 2);
        assertEquals(View.GONE, hidden.getVisibility());
    }

    /** Lets the test see System.exit instead of the JVM ending. */
    private static final class ExitTrap extends SecurityManager {
        /**
         * Integer.MIN_VALUE marks that no exit has happened; volatile so a write from whichever
         * thread calls exit is seen by the polling in awaitExit.
         */
        volatile int status = Integer.MIN_VALUE;

        /**
         * Allows every other permission, so installing and later replacing this manager do not
         * themselves fail.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Records the status, then throws so System.exit returns into its caller instead of
            // ending the JVM.
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    private static void awaitExit(ExitTrap trap) throws Exception {
        AppRunner.waitFor(() -> {
            try {
                // Runs queued main-looper work in 200 ms steps; an exit called there surfaces as
                // the SecurityException from checkExit and is swallowed so polling can go on.
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            } catch (SecurityException exited) {
                // the process would end here
            }
            // Done once any status has been recorded.
            return trap.status != Integer.MIN_VALUE;
        }, 10);
    }

    @Test
    public void twoBackPressesUploadThePlayRecordsAndEndTheProcess() throws Exception {
        PlayReport report = new PlayReport();
        report.setVideo_id("102");
        // Start time is in seconds, set a minute back.
        report.setStart_time(System.currentTimeMillis() / 1000 - 60);
        AppSettings.getInstance(AppContext.getApplication()).savePlayReport(report);
        // Count before leaving; the new record must land at exactly this index.
        int uploaded = server.posted("play_records").size();

        MainActivity home = Phone.openHome();
        ExitTrap trap = new ExitTrap();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(trap);
        try {
            home.onBackPressed();
            // The first back press does not finish the activity; the second does.
            assertFalse(home.isFinishing());
            home.onBackPressed();
            assertTrue(home.isFinishing());
            awaitExit(trap);
        } finally {
            // Restores the old manager even if an assertion fails, so later tests and the runner
            // can exit normally.
            System.setSecurityManager(before);
        }
        assertEquals(0, trap.status);
        assertEquals(uploaded + 1, server.posted("play_records").size());
        assertEquals("102", server.posted("play_records").get(uploaded).getAsJsonObject().get("video_id").getAsString());
        // Leaving clears the uploaded reports and resets the stored tab to 0.
        assertTrue(AppSettings.getInstance(AppContext.getApplication()).getPlayReports().isEmpty());
        assertEquals(0, AppSettings.getInstance(AppContext.getApplication()).getSelectedTab());

        // with only magnet stats pending, their upload ends the process too
        AppSettings.getInstance(AppContext.getApplication()).addMagnetStat("magnet-exit", 1, 0);
        MainActivity again = Phone.openHome();
        // Resets the sentinel so the second wait sees a new exit, not the first one's status.
        trap.status = Integer.MIN_VALUE;
        System.setSecurityManager(trap);
        try {
            again.onBackPressed();
            again.onBackPressed();
            awaitExit(trap);
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, trap.status);
        assertTrue(AppSettings.getInstance(AppContext.getApplication()).getMagnetStats().isEmpty());
    }
}
