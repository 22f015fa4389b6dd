/*
 * Counts app events locally through AppSettings and later sends them to the device logs API as one
 * JSON object that maps each key to its total count. logEvent stores a single entry with a count
 * of 1. uploadStats sums the stored entries by key and queues the upload. On success it clears
 * what was sent and keeps later entries; on failure it clears everything, but only if a Wi-Fi or
 * mobile connection is present.
 */
package com.lorvevia.m3456.util;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.DeviceAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatsUploader {

    /** Stores one count under the key "path.model.action", for example "download.video.click". */
    public static void logEvent(String path, String model, String action) {
        LogEntry entry = new LogEntry();
        entry.key = path + "." + model + "." + action;
        entry.count = 1;
        AppSettings.getInstance(AppContext.getApplication()).addLogEntry(entry);
    }


    /**
     * 返回结果，是否有上传行为
     */
    public static boolean uploadStats() {
        // True means a request was queued, not that the server accepted it. False means there were
        // no entries or an exception came before queueing.
        boolean b = false;
        try {
            ArrayList<LogEntry> entries = AppSettings.getInstance(AppContext.getApplication()).getLogEntries();
            if (entries != null && entries.size() > 0) {
                HashMap<String, Integer> logs = new HashMap<>();
                for (LogEntry entry : entries) {
                    // Duplicate keys are summed: entries a:1, a:1, b:1 become {"a":2, "b":1}.
                    if (logs.containsKey(entry.key)) {
                        logs.put(entry.key, logs.get(entry.key) + entry.count);
                    } else {
                        logs.put(entry.key, entry.count);
                    }
                }
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Integer> entry : logs.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
                // Captured before the request so the callback knows how many stored entries this
                // upload covered.
                final int sentCount = entries.size();
                DeviceAPI api = RetrofitAdapter.getInstance().create(DeviceAPI.class);
                api.logs(json.toString()).enqueue(new BaseApiListener<Void>() {
                    protected void onLogsUploaded(Void result) {
                        // Clears the sent entries once the server accepts the upload; entries logged since are kept.
                        ArrayList<LogEntry> current = AppSettings.getInstance(AppContext.getApplication()).getLogEntries();
                        clearStats();
                        if (current != null) {
                            // Entries from index sentCount onward are added back after the clear;
                            // when there are no newer entries the loop body never runs.
                            for (int i = sentCount; i < current.size(); i++) {
                                AppSettings.getInstance(AppContext.getApplication()).addLogEntry(current.get(i));
                            }
                        }
                    }

                    @Override
                    protected void onApiSuccess(Void result) {onLogsUploaded(result);}

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        // A failure while a network is present clears all stored entries, so they
                        // are not retried. With no connection they stay for a later upload.
                        if (AppUtils.isWifiConnected(AppContext.getApplication()) || AppUtils.isMobileConnected(AppContext.getApplication())) {
                            clearStats();
                        }
                    }
                });
                b = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }


    public static void clearStats() {
        AppSettings.getInstance(AppContext.getApplication()).clearLogEntries();
    }

    /**
     * key is the dotted event name built by logEvent, and count is how many occurrences the entry
     * stands for.
     */
    public static class LogEntry implements Serializable {
        public String key;
        public int count;
    }


}
