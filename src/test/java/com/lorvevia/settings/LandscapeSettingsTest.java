/*
 * Checks two behaviours of the landscape settings screen reached through the parental gate. The
 * first is the sleep-control switch, whose sleep time decides whether silent mode is in force. The
 * second is a long press on feedback, after which a reopened screen shows a changed server config.
 * The sleep test moves the JVM's default time zone so that local time reads a fixed clock. It
 * restores the zone in finally because the default zone is shared by the whole process.
 */
package com.lorvevia.settings;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.ListDialog;
import com.zcw.togglebutton.ToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LandscapeSettingsTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void sleepControlAndSleepTimeDecideTheRestLocksSilentHours() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The clock reads 22:15 here, between the 22:00 and 22:30 choices of the sleep-time list.
            long target = 22 * HOUR + 15 * 60 * 1000L;
            // System.currentTimeMillis() % DAY is the UTC time of day, and the offset is how far a
            // zone must shift it to read the target. At 10:00 UTC, 22:15 − 10:00 is 12:15, which
            // is over 12 hours. The zone therefore gets −11:45, and local time reads 22:15 of the
            // day before.
            long offset = Math.floorMod(target - System.currentTimeMillis() % DAY, DAY);
            // Folding the offset into (−12h, 12h] keeps the raw offset, in milliseconds, within
            // the span of real zones.
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "test"));

            Activity settings = SettingsPath.landscapeSettings();
            AppSettings store = AppSettings.getInstance(settings);
            View workRest = settings.findViewById(R.id.ll_work_rest);
            // The work-rest section stays hidden until sleep control is switched on.
            assertEquals(View.GONE, workRest.getVisibility());

            settings.findViewById(R.id.tb_sleep_control).performClick();
            assertTrue(store.isSleepControlEnabled());
            assertEquals(View.VISIBLE, workRest.getVisibility());

            chooseSleepTime(settings, "22:30");
            // Stored as milliseconds since midnight, so 22:30 is 81,000,000.
            assertEquals(22 * HOUR + 30 * 60 * 1000L, store.getSleepTime());
            // At 22:15 a 22:30 sleep time has not yet come, so silent mode is not in force. With
            // 22:00 below, it has passed and silent mode is in force.
            assertFalse(AppUtils.isSilentModeEnabled(settings));

            chooseSleepTime(settings, "22:00");
            assertEquals("22:00", ((TextView) settings.findViewById(R.id.tv_sleep_time)).getText().toString());
            assertTrue(AppUtils.isSilentModeEnabled(settings));

            // A new visit shows what was stored.
            Activity again = SettingsPath.open(settings.getIntent());
            assertTrue(((ToggleButton) again.findViewById(R.id.tb_sleep_control)).getToggleOn());
            assertEquals("22:00", ((TextView) again.findViewById(R.id.tv_sleep_time)).getText().toString());

            // Switching sleep control off again also turns the stored silent mode off.
            again.findViewById(R.id.tb_sleep_control).performClick();
            assertFalse(store.isSilentModeOn());
            assertFalse(AppUtils.isSilentModeEnabled(settings));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void longPressOnFeedbackClearsTheApiCacheSoTheNextVisitAsksTheServer() throws Exception {
        Activity settings = SettingsPath.landscapeSettings();
        TextView title = settings.findViewById(R.id.tv_promotion_title);
        // The promotion title comes from the server's app_configs reply, which loads after the
        // screen opens.
        assertTrue(AppRunner.waitFor(() -> "推荐应用".contentEquals(title.getText()), 10));

        // Changes the first promotion's title in the stub catalogue and serves it under
        // app_configs.
        JsonObject configs = StubServer.catalogue().getAsJsonObject("app_configs");
        configs.getAsJsonArray("promotion_app_setting").get(0).getAsJsonObject().addProperty("title", "新推荐");
        StubServer.start().put("app_configs", configs);
        settings.findViewById(R.id.rl_feedback).performLongClick();

        // The reopened screen shows the new title only if its config request reaches the server
        // instead of being answered from a cached reply.
        TextView again = SettingsPath.open(settings.getIntent()).findViewById(R.id.tv_promotion_title);
        assertTrue(AppRunner.waitFor(() -> "新推荐".contentEquals(again.getText()), 10));
    }

    /**
     * Opens the sleep-time ListDialog and taps the labelled row. Pending main-thread work is then
     * run, so the dialog's dismissal has happened before it is asserted closed.
     */
    private static void chooseSleepTime(Activity settings, String label) {
        settings.findViewById(R.id.rl_sleep_time).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof ListDialog);
        SettingsPath.textOn(list, label).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(list.isShowing());
    }
}
