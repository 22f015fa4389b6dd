/*
 * Runs download tasks one at a time from a FIFO queue. enqueue rejects a task whose URL is already
 * queued, gives the task a back reference, and starts it if nothing is running. The task reports
 * back through onTaskFinished, which removes it and starts the next one. A task starts only on
 * Wi-Fi, when Wi-Fi-only downloading is off, or after setForceStart(true). The queue object is
 * also the lock for its own changes.
 */
package com.lorvevia.m3456.download;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.util.AppUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class DownloadManager {
    /**
     * getInstance only uses the "default" key, so callers share one manager.
     */
    private static HashMap<String, DownloadManager> instances = new HashMap<>();
    /**
     * The running task stays at the head of the queue until onTaskFinished removes it.
     */
    private final Queue<DownloadTask> queue = new LinkedList<>();
    private DownloadTask current = null;
    private boolean forceStart = false;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        DownloadManager manager = instances.get("default");
        if (manager == null) {
            manager = new DownloadManager();
            instances.put("default", manager);
        }
        return manager;
    }

    public void setForceStart(boolean forceStart) {
        this.forceStart = forceStart;
    }

    public Queue<DownloadTask> getQueue() {
        return queue;
    }

    public boolean enqueue(DownloadTask task) {
        boolean result;
        synchronized (queue) {
            if (queue != null && queue.size() > 0) {
                for (DownloadTask item : queue) {
                    if (item.getUrl().equals(task.getUrl())) {
                        return false;
                    }
                }
            }
            if (!containsTask(task)) {
                task.setManager(this);

                queue.add(task);
                result = true;
                if (current == null) {
                    startNext();
                }
            } else {
                result = false;
            }

        }
        return result;
    }

    /**
     * Unlike hasTask, this method does not lock the queue; enqueue calls it while it already holds
     * the lock.
     */
    public boolean containsTask(DownloadTask task) {
        if (queue != null && queue.size() > 0) {
            for (DownloadTask item : queue) {
                if (item.getUrl().equals(task.getUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasTask(String url) {
        if (url == null)
            return false;
        synchronized (queue) {
            if (queue != null && queue.size() > 0) {
                for (DownloadTask item : queue) {
                    if (item.getUrl().equals(url)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void onTaskFinished(DownloadTask task, boolean succ) {
        synchronized (queue) {
            queue.remove(task);
            current = null;
            startNext();
        }
    }

    private void startNext() {
        // True when a start is allowed: on Wi-Fi, when the Wi-Fi-only setting is off, or when
        // forced.
        boolean networkLimited = AppUtils.isWifiConnected(AppContext.getApplication()) || !AppSettings.getInstance(AppContext.getApplication()).isOnlyWifiDownload() || forceStart;
        // If a start is not allowed, current stays null, so a later successful enqueue calls
        // startNext again.
        if (networkLimited && queue.size() > 0) {
            current = queue.peek();
            current.start();
            // The force flag covers only the one task started here.
            forceStart = false;
        }
    }

    public boolean isQueueEmpty() {
        return this.queue == null || this.queue.size() == 0;
    }
}
