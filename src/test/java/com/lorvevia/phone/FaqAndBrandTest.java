/*
 * Tests the FAQ screen and the brand entrance fragment. The FAQ lists questions with hidden
 * answers, and tapping a question toggles its answer. The fragment is hosted in a plain
 * FragmentActivity, loads its entries from the stub server, and a tap opens an intent for album 6
 * without finishing the host.
 */
package com.lorvevia.phone;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lorvevia.AppRunner;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.CommonQuestionActivity;
import com.lorvevia.m3456.ui.phone.fragment.BrandEntranceFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaqAndBrandTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void theFaqListsTheQuestionsAndATapShowsItsAnswer() throws Exception {
        CommonQuestionActivity faq = Phone.open(new Intent(RuntimeEnvironment.getApplication(), CommonQuestionActivity.class),
                CommonQuestionActivity.class);
        // The questions load asynchronously, within a wait limit of 5.
        assertTrue(AppRunner.waitFor(() -> Phone.shows(faq, "1.视频打不开怎么办？"), 5));
        // The answer is matched by its opening text because the full answer is longer; before the
        // first tap it is not shown.
        assertTrue(AppRunner.visibleTexts(faq).stream().noneMatch(t -> t.startsWith("此问题同问题三")));

        Phone.tapText(faq, "1.视频打不开怎么办？");
        assertTrue(AppRunner.visibleTexts(faq).stream().anyMatch(t -> t.startsWith("此问题同问题三")));
        // A second tap on the same question hides the answer again.
        Phone.tapText(faq, "1.视频打不开怎么办？");
        assertTrue(AppRunner.visibleTexts(faq).stream().noneMatch(t -> t.startsWith("此问题同问题三")));
    }

    @Test
    public void theBrandEntrancesComeFromTheServerAndOpenTheirLink() throws Exception {
        AppRunner.onWifi();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the wait
        // starts.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BrandEntranceFragment()).commitNow();
        assertTrue(AppRunner.waitFor(() -> Phone.shows(host, "品牌专区"), 10));
        // After the entries load, the network error image stays hidden.
        assertEquals(View.GONE, host.findViewById(R.id.img_network_error_default).getVisibility());

        Phone.tapText(host, "品牌专区");
        Intent opened = Phone.nextStarted();
        assertNotNull(opened);
        // On failure, the message shows the intent's full URI.
        assertTrue(opened.toUri(0), opened.toUri(0).contains("albumId=6"));
        assertFalse(host.isFinishing());
    }
}
