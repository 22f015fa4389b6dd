/*
 * Tests the comment list and the comment form. Before each test, Phone.enableButterKnifeClicks
 * runs; loggedIn makes a user with a token and a nickname current. Posting goes from the list to
 * the form through startActivityForResult, and the test hands the form's result back to the list
 * by hand. It also checks that stars are required and the earlier comment is restored, the
 * empty-list view, finishing when no album id is given, and a login request when logged out.
 */
package com.lorvevia.phone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.CommentListActivity;
import com.lorvevia.app.ui.phone.activity.LoginActivity;
import com.lorvevia.app.ui.phone.activity.PostCommentActivity;
import com.lorvevia.m3456.data.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * Kept across tests so each can count and read posted comment bodies.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void butterKnifeClicks() throws Exception {
        // Runs before each test, so every screen is built after Phone.enableButterKnifeClicks.
        Phone.enableButterKnifeClicks();
    }

    private static CommentListActivity openComments(int albumId) {
        AppRunner.onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        // The album id is passed as an int extra named ALBUM_ID.
        intent.putExtra("ALBUM_ID", albumId);
        return Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
    }

    /** A parent who logged in earlier: the login is kept across starts. */
    private static void loggedIn() {
        User user = new User();
        user.setApi_token("token-of-a-parent");
        user.setNickname("宝爸");
        User.setCurrent(user);
    }

    @Test
    public void aPostedCommentAppearsInTheList() throws Exception {
        loggedIn();
        CommentListActivity list = openComments(9);
        Phone.tapText(list, "写评价");
        // Tapping "写评价" starts the form for a result; the shadow records the intent and request
        // code so the test can reply later.
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        PostCommentActivity form = Phone.open(asked.intent, PostCommentActivity.class);

        ((ViewGroup) form.findViewById(R.id.ratingbar)).getChildAt(3).performClick();
        // The fourth star (child index 3) sets this hint.
        assertEquals("很棒", ((TextView) form.findViewById(R.id.rating_hint)).getText().toString());
        ((EditText) form.findViewById(R.id.edittext)).setText("宝宝每天都要听");
        form.findViewById(R.id.submit).performClick();
        Phone.answerGate();

        assertTrue(AppRunner.waitFor(form::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Robolectric does not route the result back on its own, so the form's result code is
        // given to the list by hand, with no data intent.
        shadowOf(list).receiveResult(asked.intent, shadowOf(form).getResultCode(), null);
        assertTrue(AppRunner.waitFor(() -> Phone.shows(list, "宝宝每天都要听") && Phone.shows(list, "宝爸"), 10));
        // The last posted comment carries score "80" for the fourth star.
        assertEquals("80", server.posted("comments").get(server.posted("comments").size() - 1)
                .getAsJsonObject().get("score").getAsString());
    }

    @Test
    public void theFormAsksForStarsFirstAndShowsTheEarlierComment() throws Exception {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCommentActivity.class);
        intent.putExtra("ALBUM_ID", 10);
        PostCommentActivity form = Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
        form.findViewById(R.id.submit).performClick();
        // Without a rating, submit only shows this toast.
        assertEquals("请先选择评分", ShadowToast.getTextOfLatestToast());
        // Runs pending main-looper work before the rating is chosen.
        ShadowLooper.idleMainLooper();

        ((ViewGroup) form.findViewById(R.id.ratingbar)).getChildAt(1).performClick();
        ((EditText) form.findViewById(R.id.edittext)).setText("还可以");
        form.findViewById(R.id.submit).performClick();
        Phone.answerGate();
        assertTrue(AppRunner.waitFor(form::isFinishing, 10));

        // A second form for the same album 10, built from the same intent.
        PostCommentActivity again = Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
        // The earlier comment loads asynchronously into the text field.
        assertTrue(AppRunner.waitFor(() -> "还可以".equals(((EditText) again.findViewById(R.id.edittext)).getText().toString()), 10));
        // The star at child index 1 chosen earlier reads back as a score of 2.
        assertEquals(2, ((com.lorvevia.m3456.view.EvaluatorView) again.findViewById(R.id.ratingbar)).getScore());
    }

    @Test
    public void anAlbumWithoutCommentsShowsTheEmptyViewAndNoAlbumClosesTheList() throws Exception {
        CommentListActivity list = openComments(7);
        View empty = list.findViewById(R.id.img_network_error_default);
        assertTrue(AppRunner.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10));
        // While the empty image is shown, the list view is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.rview_phone_playlist_list).getVisibility());

        Intent noAlbum = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        // Without an ALBUM_ID extra, the list finishes during setup.
        assertTrue(Robolectric.buildActivity(CommentListActivity.class, noAlbum).setup().get().isFinishing());
    }

    @Test
    public void loggedOutTheFormAsksForALoginInsteadOfPosting() throws Exception {
        User.setCurrent(null);
        // The number of comments posted so far, used to show that nothing new is posted.
        int posted = server.posted("comments").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCommentActivity.class);
        intent.putExtra("ALBUM_ID", 8);
        PostCommentActivity form = Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
        ((ViewGroup) form.findViewById(R.id.ratingbar)).getChildAt(4).performClick();
        form.findViewById(R.id.submit).performClick();

        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The login is requested with request code 257.
        assertEquals(257, asked.requestCode);
        // A condition that is never true turns waitFor into a pause of one unit, so any background
        // post would have happened before the checks; its result is ignored.
        AppRunner.waitFor(() -> false, 1);
        assertFalse(form.isFinishing());
        assertEquals(posted, server.posted("comments").size());
    }
}
