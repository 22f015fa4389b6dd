package com.lorvevia.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.lorvevia.AppSettings;
import com.lorvevia.m3456.view.ChooseDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    private static final long WEEK = 7 * 24 * 60 * 60 * 1000L;

    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    private static ChooseDialog promptOn(Activity settings) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The last dialog created must be a ChooseDialog, and it must be showing.
        assertTrue("settings shows the rating prompt", dialog instanceof ChooseDialog);
        assertTrue(dialog.isShowing());
        return (ChooseDialog) dialog;
    }

    @Test
    public void rateAnswerIsStoredAndEndsTheWeeklyPrompt() throws Exception {
        Activity settings = SettingsPath.landscapeSettings();
        AppSettings store = AppSettings.getInstance(settings);
        ChooseDialog prompt = promptOn(settings);
        // A fresh prompt leaves rating state 10122 and a non-zero timestamp.
        assertEquals(10122, store.getRatingState());
        assertNotEquals(0L, (long) store.getRatingTimestamp());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prompt.isShowing());
        // Rating resets the timestamp to 0.
        assertEquals(0L, (long) store.getRatingTimestamp());
        Intent market = SettingsPath.nextStarted();
        assertEquals("market://details?id=com.lorvevia.m3456", market.getDataString());

        SettingsPath.open(settings.getIntent());
        assertSame("no prompt after rating", prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterAnswerAsksAgainAfterAWeek() throws Exception {
        Activity settings = SettingsPath.landscapeSettings();
        AppSettings store = AppSettings.getInstance(settings);
        ChooseDialog prompt = promptOn(settings);
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        SettingsPath.open(settings.getIntent());
        // The same object is still the latest dialog, so the reopened screen created no prompt.
        assertSame("no prompt within the week", prompt, ShadowDialog.getLatestDialog());

        // Backdates the timestamp by a week plus a minute, so the next visit falls past the week.
        store.setRatingTimestamp(System.currentTimeMillis() - WEEK - 60_000L);
        SettingsPath.open(settings.getIntent());
        // A new ChooseDialog, not the old one, is showing.
        assertNotEquals(prompt, promptOn(settings));
    }
}
