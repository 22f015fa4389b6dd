/*
 * Checks that the app start posts the device to the stub server and keeps the answer as
 * Device.current, in AppSettings' device JSON and in ABTestManager's groups, and that a failed
 * bind is tried again a minute later. freshDevice clears Device.current and the A/B value cache
 * before each test, so the results come from this run's bind. postedDevice searches the bodies the
 * server received on "devices" for the device key.
 */
package com.lorvevia.api;

import android.app.Application;

import com.google.gson.JsonElement;
import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.ui.activity.MainUIActivity;
import com.lorvevia.m3456.util.ABTestManager;
import com.lorvevia.m3456.util.DeviceUtils;
import com.lorvevia.m3456.util.JsonUtils;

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
import static org.junit.Assert.assertTrue;

/** AppLike.bindDevice: the start posts the device and keeps the server's answer as Device.current. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void backend() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void freshDevice() {
        app = RuntimeEnvironment.getApplication();
        // Device.current and the A/B cache are kept for the process; this run's stores are empty.
        Device.setCurrent(null);
        // Without clearing the cache, group lookups could answer from an earlier test's values.
        ABTestManager.getInstance().valueCache.clear();
    }

    @Test
    public void theStartBindsTheDeviceAndStoresTheServersAnswer() throws Exception {
        AppRunner.onWifi();
        // The key the app posts as device_key, and the one the server's answer must echo.
        String key = DeviceUtils.getDeviceId(app);
        new AppRunner().follow(AppRunner.launcherIntent(), 5, MainUIActivity.class);

        // A server_time above 0 shows the stored device came from the server's answer, not only
        // from the posted key.
        assertTrue(AppRunner.waitFor(() -> key.equals(Device.getCurrent().getDevice_key())
                && Device.getCurrent().getServer_time() > 0, 10));
        assertTrue(postedDevice(key));
        // The stored JSON is parsed back, so the persisted copy is checked as well as the
        // in-memory one.
        Device stored = JsonUtils.fromJson2(AppSettings.getInstance(app).getDeviceJson(), Device.class);
        assertEquals(key, stored.getDevice_key());
        assertTrue(stored.getServer_time() > 0);
        assertEquals("promotion", ABTestManager.getInstance().getGroup(ABTestManager.splashAdLate));
        assertTrue(ABTestManager.getInstance().isGroupA(ABTestManager.bannerTest));
    }

    @Test
    public void aFailedBindIsTriedAgainAMinuteLater() throws Exception {
        AppRunner.onWifi();
        String key = DeviceUtils.getDeviceId(app);
        // Cut off before the looper runs the bind that onCreate posted, so that first bind fails.
        server.setUnreachable(true);
        try {
            // AppLike.onCreate posted the bind; it runs now and fails.
            ShadowLooper.idleMainLooper();
            // Waits for the failed call to finish and delivers its callback on the main looper.
            assertTrue(UploadTimer.awaitCalls(10));
        } finally {
            // Reset in finally, so the retry can reach the server even if an assertion above
            // failed.
            server.setUnreachable(false);
        }
        // 59 seconds after the failure the retry has not run, so nothing was posted yet.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(UploadTimer.awaitCalls(10));
        assertFalse(postedDevice(key));

        // One more second, 60 in all, starts the retry, which now reaches the server.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppRunner.waitFor(() -> key.equals(Device.getCurrent().getDevice_key())
                && Device.getCurrent().getServer_time() > 0, 10));
        assertTrue(postedDevice(key));
    }

    /**
     * Each posted body is taken as a JSON object with a string device_key; returns true on the
     * first match.
     */
    private static boolean postedDevice(String key) {
        for (JsonElement d : server.posted("devices")) {
            if (key.equals(d.getAsJsonObject().get("device_key").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
