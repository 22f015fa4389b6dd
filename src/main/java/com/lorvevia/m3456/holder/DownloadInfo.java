package com.lorvevia.m3456.holder;

/**
 * Download progress, posted on the EventBus for one video (or audio) id. downloadedSize and
 * totalSize are also readable as current and total. downloadedSize >= totalSize means finished,
 * a negative downloadedSize means not downloading (failed or cancelled).
 */
public class DownloadInfo {
    public final String url;
    public final int videoId;
    public final int downloadedSize;
    public final int totalSize;
    /**
     * The same value as downloadedSize.
     */
    public final int current;
    /**
     * The same value as totalSize.
     */
    public final int total;
    /**
     * A poster-specific status code; AudioPlayerService posts 0 with a finished file.
     */
    public final int state;

    public DownloadInfo(String url, int videoId, int downloadedSize, int totalSize, int state) {
        this.url = url;
        this.videoId = videoId;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.current = downloadedSize;
        this.total = totalSize;
        this.state = state;
    }
}
