/*
 * Checks two pieces of remote config fetched at start. One is the app config that AppSettings
 * keeps once the launcher path reaches LandSplashActivity. The other is the image schemas that
 * ImageLoader.initSchemas loads, which rewrite buildResizeUrl results for their hosts. The
 * expected values are the ones the stub server serves.
 */
package com.lorvevia.api;

import com.lorvevia.AppRunner;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.ui.activity.LandSplashActivity;
import com.lorvevia.m3456.util.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Remote config of the start: the splash's ConfigAPI.appConfig and ImageLoader.initSchemas. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void theSplashStoresTheServersAppConfig() throws Exception {
        AppRunner.onWifi();
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        new AppRunner().follow(AppRunner.launcherIntent(), 5, LandSplashActivity.class);

        // The referer serves as the sign that the config has arrived; the other settings are then
        // checked directly.
        assertTrue(AppRunner.waitFor(() -> "http://www.referer.example".equals(settings.getReferer()), 10));
        assertEquals(5, settings.getGdtDailyMaxDisplayCount());
        assertEquals(3, settings.getAdUsageThreshold());
        // The interval is kept in milliseconds: 300 * 1000 = 300000.
        assertEquals(300 * 1000L, settings.getAdClickInterval());
        assertEquals(60, settings.getAdTime());
    }

    @Test
    public void imageSchemasFromTheServerRewriteImageUrlsOfTheirHosts() throws Exception {
        AppRunner.onWifi();
        // The schemas are kept for the process; start from none, as a fresh start does.
        Field schemas = ImageLoader.class.getDeclaredField("schemas");
        schemas.setAccessible(true);
        schemas.set(null, null);
        String cover = "http://img.example/cover.png";
        // Without schemas, buildResizeUrl returns the URL unchanged.
        assertEquals(cover, ImageLoader.buildResizeUrl(cover, 320, 180, "webp", "center_crop"));

        ImageLoader.initSchemas();

        // Waits until the schemas have loaded and the URL is rewritten.
        assertTrue(AppRunner.waitFor(() -> !cover.equals(ImageLoader.buildResizeUrl(cover, 320, 180, "webp", "center_crop")), 10));
        // Worked example: 320 by 180, webp and center_crop give w=320, h=180, f=webp and m=1 after
        // the original URL.
        assertEquals("http://img.example/" + cover + "?w=320&h=180&f=webp&m=1",
                ImageLoader.buildResizeUrl(cover, 320, 180, "webp", "center_crop"));
        // no_crop gives m=0, and the size and format follow the arguments.
        assertEquals("http://img.example/" + cover + "?w=100&h=100&f=jpg&m=0",
                ImageLoader.buildResizeUrl(cover, 100, 100, "jpg", "no_crop"));
        // A host with no schema keeps its URL unchanged.
        assertEquals("http://other.example/a.png",
                ImageLoader.buildResizeUrl("http://other.example/a.png", 320, 180, "webp", "center_crop"));
    }
}
