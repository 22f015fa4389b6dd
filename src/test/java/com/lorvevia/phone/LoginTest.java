/*
 * Drives the login screen the way a review form raises it and checks each way out of it: a dialog
 * button that cancels, one that waits for an outside answer, and a QQUser profile arriving on the
 * EventBus. A stub server started once for the class records what the app posts to logins, so
 * tests compare counts or read the last body. Each test first clears the current user and
 * re-enables ButterKnife clicks, since both are static and outlive a test. Every test reaches
 * LoginActivity through loginAskedByTheReviewForm.
 */
package com.lorvevia.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.LoginActivity;
import com.lorvevia.app.ui.phone.activity.PostCommentActivity;
import com.lorvevia.m3456.data.QQUser;
import com.lorvevia.m3456.data.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Shared by all tests of the class and started once, so its posted lists can hold posts from
     * earlier tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void loggedOut() throws Exception {
        Phone.enableButterKnifeClicks();
        AppRunner.onWifi();
        // Starts each test logged out, which is what makes the submit below ask for a login.
        User.setCurrent(null);
    }

    /** Rates an album and submits while logged out, which asks for a login as PostCommentActivity does. */
    private static LoginActivity loginAskedByTheReviewForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCommentActivity.class);
        intent.putExtra("ALBUM_ID", 2);
        PostCommentActivity form = Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
        ((ViewGroup) form.findViewById(R.id.ratingbar)).getChildAt(3).performClick();
        form.findViewById(R.id.submit).performClick();

        // The form starts login for a result; Robolectric does not launch started activities
        // itself, so the intent is taken from the form's shadow and opened by hand.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        LoginActivity login = Phone.open(started, LoginActivity.class);
        // The login screen opens with its choice dialog already showing; the tests press its
        // buttons through ShadowDialog.getLatestDialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    @Test
    public void cancelledQqLoginLeavesTheUserLoggedOut() throws Exception {
        // Count taken before acting, because the list may already hold posts from earlier tests;
        // the last check compares against it rather than zero.
        int logins = server.posted("logins").size();
        LoginActivity login = loginAskedByTheReviewForm();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEUTRAL).performClick();

        // Waits up to 10 for the activity to finish; a cancel must also leave RESULT_CANCELED, no
        // current user and no new login post.
        assertTrue(AppRunner.waitFor(login::isFinishing, 10));
        assertEquals("已取消登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertNull(User.getCurrent());
        assertEquals(logins, server.posted("logins").size());
    }

    @Test
    public void weChatLoginWaitsForItsAnswerAndClosingTheDialogCancels() throws Exception {
        LoginActivity login = loginAskedByTheReviewForm();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this only lets time pass; the activity must still be open
        // and nobody logged in, because the positive choice waits for an answer that never comes
        // here.
        AppRunner.waitFor(() -> false, 1);
        assertFalse(login.isFinishing());
        assertNull(User.getCurrent());

        // A second login screen from a new form checks the negative button, which finishes with
        // RESULT_CANCELED.
        LoginActivity other = loginAskedByTheReviewForm();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppRunner.waitFor(other::isFinishing, 5));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void aQqProfileLogsInAtTheServer() throws Exception {
        LoginActivity login = loginAskedByTheReviewForm();
        QQUser profile = new QQUser();
        profile.setOpenId("qq-open-id");
        profile.setNickname("宝妈");
        // Posted on the default EventBus as if the outside sign-in had answered; the login
        // activity then logs in at the stub server.
        EventBus.getDefault().post(profile);

        assertTrue(AppRunner.waitFor(login::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(User.getCurrent());
        // The nickname comes from the server's reply, built from the open id ("qq-open-id" gives
        // "user-qq-open-id"), not from the profile's own nickname.
        assertEquals("user-qq-open-id", User.getCurrent().getNickname());
        // The last body posted to logins must carry type "4" as a string.
        assertEquals("4", server.posted("logins").get(server.posted("logins").size() - 1)
                .getAsJsonObject().get("type").getAsString());
    }
}
