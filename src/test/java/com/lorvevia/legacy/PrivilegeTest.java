/*
 * Opens PrivilegeActivity with KEY_PONY unset, clicks submit, and checks three things: the latest
 * dialog is a showing SuccessDialog, the flag is stored as true, and ExpiryChecker reports
 * KEY_PONY as expired. So the claim stores the flag even though the privilege counts as expired.
 */
package com.lorvevia.legacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.ui.phone.activity.PrivilegeActivity;
import com.lorvevia.m3456.util.ExpiryChecker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void claimingThePrivilegeShowsTheSuccessDialogAndStoresTheFlagWhileItsExpiryStaysInForce() throws Exception {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Precondition: the flag reads false at first, so the true read later comes from the
        // click.
        assertFalse(settings.getBoolean("KEY_PONY", false));
        Activity privilege = Robolectric.buildActivity(PrivilegeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivilegeActivity.class)).setup().get();

        privilege.findViewById(R.id.submit).performClick();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, which here is the
        // one the submit click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivilegeActivity.SuccessDialog && dialog.isShowing());
        assertTrue(settings.getBoolean("KEY_PONY", false));
        // The expiry check still reports expired after the flag is stored.
        assertTrue("the pony privilege ended in 2017", ExpiryChecker.isExpired("KEY_PONY"));
    }
}
