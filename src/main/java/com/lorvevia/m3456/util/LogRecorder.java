package com.lorvevia.m3456.util;

import android.text.TextUtils;
import android.util.Log;

import com.lorvevia.AppContext;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The debug log switch of the settings screen: while recording, the app's logcat output is written
 * to a file in the "logs" directory of the app's cache storage (one file per recording, named by
 * its start time), so a parent can send it with a problem report.
 */
public class LogRecorder {
    private static final String TAG = "LogRecorder";
    private static Process process;

    public static synchronized boolean isRecording() {
        if (process == null) {
            return false;
        }
        try {
            process.exitValue();
            // The logcat process has ended by itself.
            process = null;
            return false;
        } catch (IllegalThreadStateException stillRunning) {
            return true;
        }
    }

    /**
     * Starts a logcat process writing to a new file; does nothing while already recording.
     * Throws IOException when logcat cannot be started.
     */
    public static synchronized void startRecording() throws IOException {
        if (isRecording()) {
            return;
        }
        String dirPath = StorageUtils.getCacheDirPath(AppContext.getApplication(), "logs");
        if (TextUtils.isEmpty(dirPath)) {
            throw new IOException("no log directory");
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        File file = new File(dir, name);
        process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", file.getAbsolutePath()});
        Log.i(TAG, "recording to " + file.getAbsolutePath());
    }

    public static synchronized void stopRecording() {
        if (process != null) {
            process.destroy();
            process = null;
            Log.i(TAG, "recording stopped");
        }
    }
}
