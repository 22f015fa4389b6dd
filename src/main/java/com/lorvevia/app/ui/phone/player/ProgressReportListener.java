package com.lorvevia.app.ui.phone.player;

import com.a.a.l.a_2;

/**
 * Forwards DownloadProgressMonitor results to access$10400, together with the source string fixed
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
    public void onProgress(a_2 progress) {
        VideoPlayerActivityV5.access$10400(activity, source, progress);
    }
}
