package com.lorvevia;

import android.app.Activity;
import android.app.Application;

import com.lorvevia.api.UploadTimer;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.data.PlayReport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The README's start command: runs the app from its launcher against the backend replacement and
 * prints where it arrives, the device binding the server answered and what the upload timer sends.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        System.out.println("backend: " + server.base());
        AppRunner.onWifi();
        AppRunner runner = new AppRunner();
        Activity last = runner.follow(AppRunner.launcherIntent(), 5, null);
        for (Activity a : runner.reached) {
            System.out.println("started: " + a.getClass().getName());
        }
        AppRunner.waitFor(() -> AppRunner.visibleTexts(last).size() > 8, 10);
        System.out.println("reached: " + last.getClass().getName());
        for (String text : AppRunner.visibleTexts(last)) {
            System.out.println("  text: " + text);
        }

        Application app = RuntimeEnvironment.getApplication();
        AppRunner.waitFor(() -> Device.getCurrent() != null && Device.getCurrent().getServer_time() > 0, 10);
        System.out.println("device bound, server answer stored: " + AppSettings.getInstance(app).getDeviceJson());

        // A play record as the player stores one, then the upload timer's own work (its first run
        // is two minutes after the start).
        PlayReport report = new PlayReport();
        report.setVideo_id("101");
        report.setStart_time(System.currentTimeMillis() / 1000 - 60);
        AppSettings.getInstance(app).savePlayReport(report);
        UploadTimer.runOnce();
        AppRunner.waitFor(() -> AppSettings.getInstance(app).getPlayReports().isEmpty(), 10);
        System.out.println("upload timer -> server play_records: " + server.posted("play_records"));
    }
}
