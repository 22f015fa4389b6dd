/*
 * Checks the phone settings screen, started through SettingActivity.start once the home is up. It
 * covers the sleep switch, whose get-up time decides silent mode, and logout behind its confirm
 * dialog. Time is fixed by moving the default zone, as in the landscape test. The static current
 * User set by the logout test is cleared after every test so it does not carry into others.
 */
package com.lorvevia.settings;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.SettingActivity;
import com.lorvevia.m3456.data.User;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.view.MessageDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The phone settings screen, which the player's mobile-data dialog opens with SettingActivity.start. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSettingsTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @After
    public void forgetUser() throws Exception {
        User.setCurrent(null);
    }

    private static Activity phoneSettings() throws Exception {
        // The home is started first. SettingActivity.start only records the intent, which
        // SettingsPath.open then builds.
        AppRunner.home();
        SettingActivity.start(RuntimeEnvironment.getApplication());
        return SettingsPath.open(SettingsPath.nextStarted());
    }

    @Test
    public void sleepToggleAndGetUpTimeDecideTheRestLocksSilentHours() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The clock reads 06:45 here, between the 06:30 and 07:00 choices of the get-up list.
            long target = 6 * HOUR + 45 * 60 * 1000L;
            // Same shift as for the landscape test. At 20:00 UTC, 06:45 − 20:00 folds to 10:45,
            // which is under 12 hours, so the zone is +10:45 and local time reads 06:45 of the
            // next day.
            long offset = Math.floorMod(target - System.currentTimeMillis() % DAY, DAY);
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "test"));

            Activity settings = phoneSettings();
            AppSettings store = AppSettings.getInstance(settings);
            settings.findViewById(R.id.sleep_toggle).performClick();
            assertTrue(store.isSilentModeOn());
            // The get-up time row appears once the sleep switch is on.
            assertEquals(View.VISIBLE, settings.findViewById(R.id.time_contaienr).getVisibility());

            chooseGetUpTime(settings, "07:00");
            // 07:00 is stored as 25,200,000 ms. At 06:45 that end has not come, so silent mode is
            // in force; once 06:30 is chosen, the end has passed and it is off.
            assertEquals(7 * HOUR, store.getSilentEndTime());
            assertTrue(AppUtils.isSilentModeEnabled(settings));

            chooseGetUpTime(settings, "06:30");
            assertFalse(AppUtils.isSilentModeEnabled(settings));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void logoutTellsTheServerAndForgetsTheAccount() throws Exception {
        User user = new User();
        user.setNickname("家长");
        user.setApi_token("token");
        User.setCurrent(user);
        StubServer server = StubServer.start();
        // Baseline of logout posts already on the shared server.
        int logouts = server.posted("logouts").size();
        Activity settings = phoneSettings();
        View logout = settings.findViewById(R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        // Logout first shows a MessageDialog, and only its OK button goes ahead.
        logout.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MessageDialog);
        confirm.findViewById(R.id.button_ok).performClick();
        // The logout is handled asynchronously, and the button hides once it is done.
        assertTrue(AppRunner.waitFor(() -> logout.getVisibility() == View.GONE, 10));
        assertNull(User.getCurrent());
        assertEquals(logouts + 1, server.posted("logouts").size());
    }

    /**
     * Same pattern as the sleep-time helper: tap the row, open the list, choose the label, run
     * pending main-thread work, then expect the dialog closed.
     */
    private static void chooseGetUpTime(Activity settings, String label) {
        settings.findViewById(R.id.get_up_setting).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        SettingsPath.textOn(list, label).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(list.isShowing());
    }
}
