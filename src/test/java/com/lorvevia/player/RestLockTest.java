package com.lorvevia.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.app.ui.phone.activity.RestActivity;
import com.lorvevia.app.ui.phone.player.PlayerLauncher;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rest screen once the play time has reached the rest interval set in the settings;
 * back is refused and the parental gate lets out.
 */
@RunWith(RobolectricTestRunner.class)
public class RestLockTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Before
    public void host() {
        AppRunner.onWifi();
        PlayerHost.install();
    }

    @After
    public void cleanUp() throws Exception {
        PlayerHost.dropDatabase();
    }

    @Test
    public void restScreenOpensBeforeTheNextVideoOnceTheIntervalHasPassed() throws Exception {
        // The settings offer 15 to 60 minutes; the lock reads any interval the same way (wall clock).
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setRestInterval(1000L);
        ArrayList<VideoModel> videos = PlayerHost.albumVideos(1);
        Activity player = PlayerHost.open(() -> PlayerLauncher.playVideoList(RuntimeEnvironment.getApplication(), videos, 0, "search"));
        assertTrue(PlayerHost.awaitSources(player, 1));

        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(PlayerHost.CLIP_MS + 500, TimeUnit.MILLISECONDS);

        Intent rest = shadowOf(player).getNextStartedActivity();
        assertEquals(RestActivity.class.getName(), rest.getComponent().getClassName());
        assertEquals(1, rest.getIntExtra("mode", 0));
        assertEquals(1, PlayerHost.sources().size());
        Activity screen = Robolectric.buildActivity(RestActivity.class, rest).setup().get();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // A parent leaves through the gate: the product asked, typed on its keypad.
        screen.findViewById(R.id.button).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        Matcher q = Pattern.compile("(\\d+) × (\\d+)").matcher(((TextView) gate.findViewById(R.id.unlock_question)).getText());
        assertTrue(q.find());
        for (char digit : String.valueOf(Integer.parseInt(q.group(1)) * Integer.parseInt(q.group(2))).toCharArray()) {
            gate.findViewById(KEYS[digit - '0']).performClick();
        }
        assertTrue(screen.isFinishing());
        assertFalse("the count starts again after the rest", AppUtils.isTimeLimitReached());
    }

    private static final int[] KEYS = {R.id.btn_bg_0, R.id.btn_bg_1, R.id.btn_bg_2, R.id.btn_bg_3, R.id.btn_bg_4,
            R.id.btn_bg_5, R.id.btn_bg_6, R.id.btn_bg_7, R.id.btn_bg_8, R.id.btn_bg_9};
}
