/*
 * Connects the cache-policy estimate to playback: create binds the activity and a source string,
 * and each CacheConfig that DownloadProgressMonitor delivers reaches playWithCache with that
 * source, on whatever thread delivers it.
 */
package com.lorvevia.app.ui.phone.player;

import videocache.CacheConfig;

/**
 * Forwards DownloadProgressMonitor results to VideoPlayerActivityV5.playWithCache, together with the source string fixed
 * at creation.
 */
final class ProgressReportListener implements DownloadProgressMonitor.ProgressListener {
    private final VideoPlayerActivityV5 activity;
    private final String source;

    private ProgressReportListener(VideoPlayerActivityV5 activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    public static DownloadProgressMonitor.ProgressListener create(VideoPlayerActivityV5 activity, String source) {
        return new ProgressReportListener(activity, source);
    }

    @Override
    public void onProgress(CacheConfig progress) {
        activity.playWithCache(source, progress);
    }
}
