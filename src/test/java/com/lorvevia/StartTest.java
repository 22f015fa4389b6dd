/*
 * Checks that the manifest's launcher, with the stub backend running and the device on Wi-Fi,
 * passes through the welcome and splash screens to the landscape home. AppRunner.follow adds each
 * activity it builds to reached, in start order, and stops as soon as it builds MainUIActivity.
 */
package com.lorvevia;

import android.app.Activity;

import com.lorvevia.m3456.ui.WelcomeActivity;
import com.lorvevia.m3456.ui.activity.LandSplashActivity;
import com.lorvevia.m3456.ui.activity.MainUIActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void launcherReachesTheHomeThroughWelcomeAndSplash() throws Exception {
        // Wi-Fi must be set before the launch, since AppRunner.onWifi notes that the app's API
        // caching expects a connected Wi-Fi network.
        AppRunner.onWifi();
        AppRunner runner = new AppRunner();
        Activity last = runner.follow(AppRunner.launcherIntent(), 5, MainUIActivity.class);
        assertEquals(WelcomeActivity.class, runner.reached.get(0).getClass());
        assertEquals(LandSplashActivity.class, runner.reached.get(1).getClass());
        assertEquals(MainUIActivity.class, last.getClass());
    }
}
