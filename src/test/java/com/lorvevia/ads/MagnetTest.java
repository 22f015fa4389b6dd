/*
 * Tests the player's pre-roll magnets. One test checks that a server magnet plays before the next
 * video and that its click reaches the server's magnet_stats through the upload timer. Another
 * checks that cached magnets, kept in Hawk with a save time and the server's expiration, serve
 * picks until 3600 s have passed, after which they are asked for again. A third checks that a
 * magnet is offered at most its max display count, and that its restrictions and end time filter
 * it.
 */
package com.lorvevia.ads;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.api.UploadTimer;
import com.lorvevia.m3456.data.Magnet;
import com.lorvevia.m3456.magnet.MagnetManager;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pre-roll magnets of the player. */
@RunWith(RobolectricTestRunner.class)
public class MagnetTest {
    /**
     * Kept to count magnet request paths and to read the stats the app posts.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void host() {
        Host.install();
    }

    @Test
    public void serverMagnetPlaysBeforeTheNextVideoAndItsClickReachesTheStat() throws Exception {
        // The ExoPlayer stand-in plays nothing and the pre-video has no engine fallback: the
        // user's choice of the system player (PlayerSettingActivity) lets it play here.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setPlayerType("ORIGINAL");
        // The clicks already posted for magnet 1 are the baseline, because the final check wants
        // exactly one more than this.
        int clicked = clicksOfMagnetOne();
        Activity player = Host.openPlayerFromHome();
        // The first video asks for the magnets; once it has played, the next one gets the
        // server's magnet first.
        View adButton = player.findViewById(R.id.ad_button);
        assertTrue(Host.await(player, () -> {
            // Each pass also moves the looper clock on by 100 ms, so the 2 s clips Host serves can
            // play out and the next video's magnet comes up.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.findViewById(R.id.ad_info_container).getVisibility() == View.VISIBLE
                    && adButton.getVisibility() == View.VISIBLE;
        }, 15));
        assertTrue(Hawk.get("magnets") != null);
        assertEquals("了解更多", ((TextView) player.findViewById(R.id.ad_button_text)).getText().toString());
        adButton.performClick();
        assertEquals("http://www.kids-app.example/home/about-app", Host.nextStarted().getStringExtra("url"));

        // Sends the stats now rather than at the timer's own first run, two minutes after the
        // start.
        UploadTimer.runOnce();
        assertTrue(Host.await(player, () -> clicksOfMagnetOne() == clicked + 1, 10));
    }

    @Test
    public void magnetsAreAskedForAgainOnceTheServersExpirationHasPassed() throws Exception {
        MagnetManager magnets = MagnetManager.getInstance();
        assertNull(magnets.pickMagnet()); // nothing cached yet: asks the server
        // Waits until the server's answer is cached: a save time and an expiration of 3600 * 1000
        // ms, one hour.
        assertTrue(AppRunner.waitFor(() -> Hawk.get("magnets_save_time") != null
                && Hawk.get("magnets_expiration", 0L) == 3600 * 1000L, 10));
        assertTrue(UploadTimer.awaitCalls(10));
        // Baseline count of magnet requests, compared against after each pick below.
        int asked = magnetRequests();
        long now = System.currentTimeMillis();

        // A cache 3599 s old is 1 s short of the expiration, so magnet 1 comes from the cache and
        // no request is made.
        Hawk.put("magnets_save_time", now - 3599 * 1000L);
        assertEquals("1", magnets.pickMagnet().getId());
        assertEquals(asked, magnetRequests());

        // At exactly 3600 s the cache counts as expired: the pick returns null and one new request
        // goes out.
        Hawk.put("magnets_save_time", now - 3600 * 1000L);
        assertNull(magnets.pickMagnet());
        assertTrue(AppRunner.waitFor(() -> magnetRequests() == asked + 1, 10));
    }

    @Test
    public void magnetIsOfferedAtMostItsMaxDisplayCountADayWithinItsWindowAndRate() throws Exception {
        MagnetManager magnets = MagnetManager.getInstance();
        magnets.pickMagnet();
        assertTrue(AppRunner.waitFor(() -> Hawk.get("magnets_expiration", 0L) > 0, 10));
        // Each show() counts one display; after the third the same magnet is no longer offered and
        // the pick returns null.
        for (int shown = 0; shown < 3; shown++) { // the server's max_display_count
            Magnet magnet = magnets.pickMagnet();
            assertEquals("1", magnet.getId());
            magnet.show();
        }
        assertNull(magnets.pickMagnet());

        Magnet other = new Magnet();
        other.setId("other");
        Magnet.Restrictions never = new Magnet.Restrictions();
        never.setMax_display_count(10);
        // A display rate of 0 fails the filter even with display count to spare. With no
        // restrictions the filter passes, and an end time one second in the past, in epoch
        // seconds, fails it again.
        never.setDisplay_rate(0);
        other.setRestrictions(never);
        assertFalse(other.filter());
        other.setRestrictions(null);
        assertTrue(other.filter());
        other.setEnd_time(System.currentTimeMillis() / 1000 - 1);
        assertFalse(other.filter());
    }

    private static int magnetRequests() {
        int n = 0;
        for (String r : server.requests()) {
            // Request paths are compared as whole strings.
            if (r.equals("/api/v1/magnets")) {
                n++;
            }
        }
        return n;
    }

    private static int clicksOfMagnetOne() {
        int clicks = 0;
        // Sums the click field over every posted entry for magnet 1, as several posts can each
        // carry clicks.
        for (JsonElement e : server.posted("magnet_stats")) {
            if ("1".equals(e.getAsJsonObject().get("magnet_id").getAsString())) {
                clicks += e.getAsJsonObject().get("click").getAsInt();
            }
        }
        return clicks;
    }
}
