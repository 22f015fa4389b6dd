package com.lorvevia.m3456.download;

/**
 * One byte range of a file download, fetched by one FileDownloader thread with an HTTP Range
 * request. start and end are inclusive offsets into the file; downloaded counts the bytes of this
 * range already written, so a chunk resumes at start + downloaded.
 */
public class DownloadChunk {
    private final int index;
    private final int start;
    private final int end;
    private volatile int downloaded;
    private final String url;

    public DownloadChunk(int index, int start, int end, int downloaded, String url) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.downloaded = downloaded;
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public String getUrl() {
        return url;
    }
}
