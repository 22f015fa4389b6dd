/*
 * Two ways to get the current process name: reading the process's command line from /proc by pid,
 * or scanning the ActivityManager's running processes for this pid. Both return null when the name
 * can't be found.
 */
package com.lorvevia.m3456.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessUtils {


    /**
     * 从 /proc/pid/cmdline 读取进程名
     */
    public static String readCmdline(int pid) {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // String.trim also strips NUL characters, which sort below the space character, so
                // trailing NUL separators in cmdline are removed, leaving the bare name.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any error, such as a missing /proc entry, is printed; after the reader is closed,
            // null is returned.
            throwable.printStackTrace();
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        // A null process list, or no entry whose pid matches, gives null.
        if (runningAppProcesses == null) return null;
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
