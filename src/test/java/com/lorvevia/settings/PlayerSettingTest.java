/*
 * Checks the player settings screen, opened from the landscape settings reached through the gate.
 * Its player switch decides what DefaultPlayerStrategy picks, and its mobile-data switch turns on
 * only after a warning dialog is confirmed. A new DefaultPlayerStrategy is asked after each tap,
 * so no strategy object is reused between picks.
 */
package com.lorvevia.settings;

import android.app.Activity;
import android.app.Dialog;

import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.PlayerSettingActivity;
import com.lorvevia.library.player.DefaultPlayerStrategy;
import com.lorvevia.library.player.PlayerSelector.PlayerType;
import com.lorvevia.m3456.view.MessageDialog;
import com.zcw.togglebutton.ToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerSettingTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    private static Activity playerSettings() throws Exception {
        Activity settings = SettingsPath.landscapeSettings();
        settings.findViewById(R.id.tv_player_setting).performClick();
        Activity player = SettingsPath.open(SettingsPath.nextStarted());
        assertEquals(PlayerSettingActivity.class, player.getClass());
        return player;
    }

    @Test
    public void switchingThePlayerChoiceOffPinsTheSystemPlayer() throws Exception {
        Activity player = playerSettings();
        ToggleButton choice = player.findViewById(R.id.player_select_toggle);
        assertTrue(choice.getToggleOn());
        // The switch starts on, and selectPlayer(false) then picks EXO; switching it off makes the
        // same call pick ORIGINAL.
        assertEquals(PlayerType.EXO, new DefaultPlayerStrategy().selectPlayer(false));

        choice.performClick();
        assertEquals(PlayerType.ORIGINAL, new DefaultPlayerStrategy().selectPlayer(false));

        choice.performClick();
        assertEquals(PlayerType.EXO, new DefaultPlayerStrategy().selectPlayer(false));
        // selectPlayer(true) yields ORIGINAL even with the switch on.
        assertEquals(PlayerType.ORIGINAL, new DefaultPlayerStrategy().selectPlayer(true));
    }

    @Test
    public void mobileDataIsAllowedOnlyAfterTheWarningIsConfirmed() throws Exception {
        Activity player = playerSettings();
        AppSettings store = AppSettings.getInstance(player);
        ToggleButton mobileData = player.findViewById(R.id.wifi_switch);
        assertFalse(mobileData.getToggleOn());

        mobileData.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof MessageDialog);
        // The warning can't be closed by tapping outside it, so only its buttons decide the
        // outcome.
        assertFalse("a tap outside does not close it", shadowOf(warning).isCancelableOnTouchOutside());
        // Cancel leaves the switch off and the store set to Wi-Fi only.
        warning.findViewById(R.id.button_cancel).performClick();
        assertFalse(mobileData.getToggleOn());
        assertTrue(store.isWifiOnly());
        // The cancelled dialog can be shown again and is closed once more with cancel.
        warning.show();
        assertTrue("the same dialog shows again", warning.isShowing());
        warning.findViewById(R.id.button_cancel).performClick();

        mobileData.performClick();
        // OK on the newest dialog turns mobile data on.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(mobileData.getToggleOn());
        assertTrue(store.isMobileDataAllowed());

        // Switching back off needs no dialog and returns to Wi-Fi only.
        mobileData.performClick();
        assertFalse(mobileData.getToggleOn());
        assertTrue(store.isWifiOnly());
    }
}
