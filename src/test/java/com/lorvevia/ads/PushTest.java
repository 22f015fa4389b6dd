/*
 * Tests what a tapped push message does. The test sends the broadcast the push service would send,
 * with the message JSON and notification_clicked set, and expects the phone MainActivity to be
 * started. Opening that activity then starts a view intent for a type 3 message's link, or the
 * market details page for a type 1 message's appkey. Content that is not JSON still opens the home
 * but starts nothing after it.
 */
package com.lorvevia.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lorvevia.app.ui.phone.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A tapped push notification, delivered by the push service to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Before
    public void host() {
        Host.install();
    }

    @Test
    public void urlMessageOpensThePhoneHomeWhichOpensTheUrl() throws Exception {
        tap("{\"title\":\"新专辑上线\",\"type\":3,\"link\":\"http://www.kids-app.example/home/about-app\"}");

        Intent opened = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://www.kids-app.example/home/about-app"), opened.getData());
    }

    @Test
    public void marketMessageOpensTheAppsPageAndABrokenOneOnlyTheHome() throws Exception {
        tap("{\"type\":1,\"appkey\":\"com.lorvevia.m3456\"}");
        // The market URI is built from the message's appkey.
        assertEquals(Uri.parse("market://details?id=com.lorvevia.m3456"), Host.nextStarted().getData());

        tap("not json");
        assertNull(Host.nextStarted());
    }

    /** Delivers a tapped notification as the push service does and opens the screen it starts. */
    private static Activity tap(String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers.
        Intent broadcast = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", content)
                .putExtra("notification_clicked", true);
        app.sendBroadcast(broadcast);
        // Lets the receiver run, so the activity it starts is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent started = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The message's own action is started only once MainActivity runs through setup, which is
        // why callers read the next started intent after this returns.
        return Host.open(started);
    }
}
