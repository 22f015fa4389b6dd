/*
 * Stand-in for the Bugly crash-report and upgrade SDK. The served crashreport_upgrade 1.3.5 can't
 * run here: its classes fail bytecode verification under Robolectric and it needs the Tinker
 * library, which is not served. This keeps what the app sets and reports nothing anywhere.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static boolean initialized;
    private static boolean developmentDevice;

    public static void init(Context context, String appId, boolean debug, BuglyStrategy strategy) {
        initialized = true;
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
