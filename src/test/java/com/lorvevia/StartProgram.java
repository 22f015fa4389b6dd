package com.lorvevia;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The README's start command: runs the app from its launcher and prints where it arrives. */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @BeforeClass
    public static void backend() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        AppRunner.onWifi();
        AppRunner runner = new AppRunner();
        Activity last = runner.follow(AppRunner.launcherIntent(), 5, null);
        for (Activity a : runner.reached) {
            System.out.println("started: " + a.getClass().getName());
        }
        System.out.println("reached: " + last.getClass().getName());
        for (String text : AppRunner.visibleTexts(last)) {
            System.out.println("  text: " + text);
        }
    }
}
