/*
 * Stand-in for the Xiaomi push SDK, which is not served: no push service is reached. MiPushClient
 * keeps what it is told; PushMessageReceiver turns a delivered broadcast into the receiver
 * callbacks, so a test (or adb) can deliver a message.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private static volatile String alias;

    private MiPushClient() {
    }

    /**
     * Records the alias; the stand-in sends no "set-alias" command result back.
     */
    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
    }

    /**
     * The alias last passed to setAlias, or null.
     */
    public static String getAlias() {
        return alias;
    }
}
