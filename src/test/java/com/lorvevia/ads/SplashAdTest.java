/*
 * Tests SplashActivity's splash ads against the stub server, where the A/B group for splashAdLate
 * decides which path the splash takes. The first test relies on the group the server assigns when
 * the app binds the device; the second overrides it with Groups.put. The @After restores the
 * server's groups and clears Device.current, so later tests bind again. Host.open starts the
 * splash, ShadowLooper advances its countdown on the main looper, and Host.nextStarted returns the
 * next started Intent, or null when none was started.
 */
package com.lorvevia.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.app.ui.phone.activity.SplashActivity;
import com.lorvevia.m3456.ui.activity.MainUIActivity;
import com.lorvevia.m3456.util.ABTestManager;

import org.junit.After;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The splash ads of SplashActivity, which the host opens by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Kept static because Groups.put and Groups.restore both need the running server.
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

    @After
    public void cleanUp() throws Exception {
        // Undoes any group a test set with Groups.put, so the server answers later binds with its
        // own groups.
        Groups.restore(server);
        Device.setCurrent(null); // the device bound with these groups is not left to later tests
    }

    @Test
    public void promotionGroupShowsTheServersSplashImageThenOpensTheHome() throws Exception {
        // The start of the app binds the device, which the server puts in the "promotion" group.
        assertTrue(AppRunner.waitFor(() -> "promotion".equals(splashGroup()), 10));
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // The image URL the server hands out for the promotion group, built on the server's base
        // address.
        String image = server.base() + "img/promo_splash.png";

        // First launch: the image is only downloaded; the countdown still ends in the home.
        Activity first = Host.open(splashIntent());
        // Storing the URL in AppSettings marks the download of the first launch.
        assertTrue(AppRunner.waitFor(() -> image.equals(settings.getSplashImageUrl()), 10));
        // Nothing is shown in the ad area on the first launch.
        assertEquals(0, ((ViewGroup) first.findViewById(R.id.rl_splash_ad)).getChildCount());
        // Two seconds of main-looper time end the countdown, after which the home is started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainUIActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // Next launch: the downloaded image fills the splash, then the home opens.
        Activity second = Host.open(splashIntent());
        ViewGroup ad = second.findViewById(R.id.rl_splash_ad);
        // The second launch adds one ImageView to the ad area and waits until it holds a drawable.
        assertTrue(AppRunner.waitFor(() -> ad.getChildCount() == 1
                && ((ImageView) ad.getChildAt(0)).getDrawable() != null, 10));
        // While the image shows, no activity has been started yet.
        assertNull(Host.nextStarted());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainUIActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // The splash finishes itself after starting the home.
        assertTrue(second.isFinishing());
    }

    @Test
    public void sdkSplashThatFillsNothingStillOpensTheHome() throws Exception {
        // Replaces the server's splashAdLate group with a gdt: value so the splash takes the SDK
        // path.
        Groups.put(server, ABTestManager.splashAdLate, "gdt:1101152570:8863364436303842593");
        // The group can still be null before the bind answers, hence the null check before
        // startsWith.
        assertTrue(AppRunner.waitFor(() -> splashGroup() != null && splashGroup().startsWith("gdt:"), 10));

        Activity splash = Host.open(splashIntent());
        // At 1900 ms of countdown nothing has been started yet.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(Host.nextStarted());
        // 200 ms more, 2100 ms in all, and the home is started even though the SDK filled nothing.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent home = Host.nextStarted();
        assertNotNull(home);
        assertEquals(MainUIActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Reads the current group for splashAdLate; null until a bind has set it.
     */
    private static String splashGroup() {
        return ABTestManager.getInstance().getGroup(ABTestManager.splashAdLate);
    }

    private static Intent splashIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }
}
