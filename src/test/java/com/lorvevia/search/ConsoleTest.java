package com.lorvevia.search;

import android.content.Intent;
import android.widget.CheckBox;

import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.ConsoleActivity;
import com.lorvevia.m3456.ui.activity.SearchLandscapeActivity;
import com.lorvevia.m3456.util.ABTestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hidden console behind the search word `console`, and the A/B groups it forces. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ConsoleTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Before
    public void freshGroups() {
        // The singleton outlives the application of an earlier test.
        ABTestManager.getInstance().valueCache.clear();
    }

    @After
    public void forgetForcedGroups() throws Exception {
        ABTestManager.getInstance().valueCache.clear();
    }

    @Test
    public void consoleOpensTheConsoleWhoseBoxForcesTheGroupABTestManagerAnswers() throws Exception {
        SearchLandscapeActivity screen = SearchTest.openFromHome();
        // bindDevice (at the app's start) stores the device's groups: banner_test_20170215 is "A".
        assertTrue(AppRunner.waitFor(() -> "A".equals(
                ABTestManager.getInstance().getGroup(ABTestManager.bannerTest)), 10));

        SearchTest.search(screen, "console");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsoleActivity.class.getName(), intent.getComponent().getClassName());
        assertNull("not a search word", AppSettings.getInstance(screen).getSearchHistory());
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class, intent).setup().get();

        CheckBox banner = console.findViewById(R.id.banner_test);
        assertTrue(banner.isChecked());
        banner.performClick();
        assertFalse(ABTestManager.getInstance().isGroupA(ABTestManager.bannerTest));
        assertEquals("B", ABTestManager.getInstance().getGroup(ABTestManager.bannerTest));

        CheckBox gdt = console.findViewById(R.id.gdt_test);
        assertFalse(ABTestManager.getInstance().isInGroup(ABTestManager.dudAdTypeTest, "A"));
        gdt.performClick();
        assertTrue(ABTestManager.getInstance().isInGroup(ABTestManager.dudAdTypeTest, "A"));

        long before = AppSettings.getInstance(console).getPlayCounts();
        console.findViewById(R.id.add_play_counts).performClick();
        assertEquals(before + 100, AppSettings.getInstance(console).getPlayCounts());
    }
}
