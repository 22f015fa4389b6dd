/*
 * Downloads one URL into a preallocated file, splitting it into byte ranges for worker threads
 * from a shared pool of five. prepare must run first, off the main thread because it does network
 * I/O. It deletes any old file, probes the length with a GET, creates the file at full size and
 * splits it into contiguous chunks. startThreads then submits one ChunkTask per chunk. Each task
 * writes its range at the matching file offset, reports every buffer to the ProgressListener, and
 * reports a failure if it ends short while still downloading. stop only changes the shared
 * volatile state, which the tasks check between buffers.
 */
package com.lorvevia.m3456.download;

import android.text.TextUtils;
import android.util.Log;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
    private static final String TAG = FileDownloader.class.getSimpleName();
    /**
     * This pool is static, so the chunk threads of all downloaders share these five threads; any
     * further chunks wait in the pool's queue.
     */
    private static final ExecutorService threadPool = Executors.newFixedThreadPool(5);
    private String url;
    private int threadCount;
    private List<DownloadChunk> chunks;
    private String dir;
    private String fileName;
    /**
     * Volatile because chunk threads read it in their loops while stop is called from another
     * thread.
     */
    private volatile DownloadState state = DownloadState.Ready;
    private int totalLength;
    /**
     * Sum of the bytes written by all chunk threads, guarded by this downloader's monitor.
     */
    private int downloadedLength = 0;
    private ProgressListener listener = null;

    public FileDownloader(int threadCount, String url, String dir, String name, ProgressListener listener) {
        this.threadCount = threadCount;
        this.url = url;
        this.dir = dir;
        this.fileName = name;
        this.listener = listener;

    }


    /**
     * Chunks are built only on the first call. Later calls keep the file and chunks and only reset
     * downloadedLength.
     */
    public void prepare() {
        downloadedLength = 0;
        if (chunks == null || chunks.size() == 0) {
            File file = new File(dir + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
            probeAndSplit();
        }
    }

    public void startThreads() {
        // Returns early when prepare built no chunks (the size probe failed) or threads are
        // already running, so a second call does not start duplicate writers.
        if (chunks == null || state == DownloadState.Downloading) {
            return;
        }

        state = DownloadState.Downloading;
        for (DownloadChunk chunk : chunks) {
            Log.v(TAG, "startThread");
            ChunkTask task = new ChunkTask(chunk);
            threadPool.execute(task);
        }


    }

    /**
     * Ends the running chunk threads: each stops after its current buffer.
     */
    public void stop() {
        state = DownloadState.Pause;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public synchronized int getDownloadedLength() {
        return downloadedLength;
    }

    public interface ProgressListener {
        public void onChunkProgress(int chunkId, String url, int size);

        /**
         * The chunk stopped on an error (connection or file) before its range was complete.
         */
        public void onChunkFailed(int chunkId, String url);
    }

    private void probeAndSplit() {
        HttpURLConnection connection = null;
        RandomAccessFile file = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            // setFollowRedirects is static and changes the default for every HttpURLConnection in
            // the process.
            HttpURLConnection.setFollowRedirects(true);
            connection.setInstanceFollowRedirects(true);
            String referer = AppSettings.getInstance(AppContext.getApplication()).getReferer();
            if (!TextUtils.isEmpty(referer)) {
                connection.setRequestProperty("Referer", referer);
            }
            // getContentLength returns -1 when the length is unknown or above int range; no file
            // or chunks are then made.
            totalLength = connection.getContentLength();
            if (totalLength > 0) {
                File file1 = new File(dir);
                if (!file1.exists()) {
                    file1.mkdir();
                }
                File file2 = new File(file1, fileName);
                if(!file2.exists()) {
                    file2.createNewFile();
                }

                // In "rwd" mode, content is written synchronously to the device. setLength
                // reserves the full size so chunks can write at any offset.
                file = new RandomAccessFile(file2, "rwd");
                file.setLength(totalLength);
                file.close();
            }
            connection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (totalLength > 0) {
            // Example: totalLength 1000 with threadCount 3 gives chunkSize 333 and ranges 0-332,
            // 333-665 and 666-999; the last chunk takes the remainder.
            int chunkSize = totalLength / threadCount;
            chunks = new ArrayList<>();
            for (int i = 0; i < threadCount - 1; i++) {
                DownloadChunk chunk = new DownloadChunk(i, i * chunkSize, (i + 1) * chunkSize - 1, 0, url);
                chunks.add(chunk);
            }
            DownloadChunk chunk = new DownloadChunk(threadCount - 1, (threadCount - 1) * chunkSize, totalLength - 1, 0, url);
            chunks.add(chunk);
        }

    }


    private enum DownloadState {
        Downloading,
        Pause,
        Ready,
        Delete,
    }

    /**
     * Downloads one chunk's byte range into the shared file. downloaded counts bytes written
     * within the range and is copied back to the chunk when the task ends.
     */
    private class ChunkTask implements Runnable {
        private DownloadChunk chunk = null;
        private int index;
        private int rangeStart;
        private int rangeEnd;
        private int length;
        private String url;
        private int downloaded;

        public ChunkTask(DownloadChunk chunk) {
            this.chunk = chunk;
            this.index = chunk.getIndex();
            this.rangeStart = chunk.getStart();
            this.rangeEnd = chunk.getEnd();
            this.length = rangeEnd - rangeStart + 1;
            this.url = chunk.getUrl();
            this.downloaded = chunk.getDownloaded();
        }


        @Override
        public void run() {
            // Nothing is left of this range, so no request is made and no failure is reported.
            if (downloaded >= length){
                return;
            }

            boolean failed = false;
            HttpURLConnection connection = null;
            BufferedInputStream bin = null;
            RandomAccessFile file = null;
            InputStream input = null;


            try {
                file = new RandomAccessFile(dir + File.separator + fileName, "rwd");
                // Resumes at the chunk start plus the bytes already written, which matches the
                // Range header below.
                file.seek(rangeStart + downloaded);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                String range = "bytes=" + (rangeStart + downloaded) + "-" + rangeEnd;
                connection.setRequestProperty("Range", range);
                String referer = AppSettings.getInstance(AppContext.getApplication()).getReferer();
                if (!TextUtils.isEmpty(referer)) {
                    connection.setRequestProperty("Referer", referer);
                }


                input = connection.getInputStream();
                // A server that ignores Range answers 200 with the whole file. That is acceptable
                // only when the request starts at byte 0; otherwise the data would land at the
                // wrong offsets.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && rangeStart + downloaded != 0) {
                    throw new IOException("Range not honoured: " + connection.getResponseCode());
                }
                bin = new BufferedInputStream(input);

                int size = -1;
                byte [] buffer = new byte[1024 * 8];
                while ((size = bin.read(buffer)) != -1) {
                    file.write(buffer, 0, size);
                    downloaded += size;
                    synchronized (FileDownloader.this) {
                        downloadedLength += size;
                    }
                    if (listener != null) {
                        listener.onChunkProgress(index, url, size);
                    }
                    // Checked after each buffer of up to 8 KiB, so stop takes effect once the
                    // current buffer is written.
                    if (state != DownloadState.Downloading || downloaded >= length) {
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            } finally {
                try {
                    if (bin != null) {
                        bin.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (file != null) {
                        file.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Saved even on failure, so a later ChunkTask for the same chunk resumes after the
                // bytes already written.
                chunk.setDownloaded(downloaded);
            }
            // The stream also ends early without an exception when the server closes the
            // connection; unless the download was stopped, that is a failure too.
            if (!failed && downloaded < length && state == DownloadState.Downloading) {
                failed = true;
            }
            // Exceptions are reported even after stop, and the listener runs on this chunk thread.
            if (failed && listener != null) {
                listener.onChunkFailed(index, url);
            }
        }
    }
}
