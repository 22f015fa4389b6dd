/*
 * Stand-in for the Bugly upgrade and hot-fix SDK (see com.tencent.bugly.Bugly): no patch is ever
 * offered, so the flags and the listener the app sets are kept and never called.
 */
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {
    public static boolean enableHotfix;
    public static boolean canAutoDownloadPatch;
    public static boolean canAutoPatch;
    public static boolean canNotifyUserRestart;
    public static String strNotificationDownloading = "正在下载";
    public static BetaPatchListener betaPatchListener;

    public static void installTinker(Object applicationLike) {
    }

    public static void unInit() {
        betaPatchListener = null;
    }
}
