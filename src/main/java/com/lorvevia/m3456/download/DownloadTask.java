/*
 * Wraps one FileDownloader transfer of a URL into a file path, and reports to a Callback and to
 * its DownloadManager. start probes the size on an AsyncTask background thread. The post-execute
 * callback then either starts the chunk threads or fails at once. Progress arrives from the chunk
 * threads through chunkListener. When the byte count reaches the total, the file goes through an
 * optional MD5 check and a minimum-size check and is deleted if either fails. The listener gets
 * the outcome first, and then the manager is told to move on.
 */
package com.lorvevia.m3456.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorvevia.AppContext;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.util.Analytics;
import com.lorvevia.m3456.util.Md5Utils;
import com.lorvevia.m3456.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;

public class DownloadTask {
  /**
   * Each task downloads with a single chunk thread.
   */
  private static int threadCount = 1;
  private FileDownloader downloader;
  private DownloadManager manager = null;
  private int totalSize;
  private int downloadedSize = 0;
  private String url;
  private String expectedMd5;
  private String path;
  private Callback listener;
  /**
   * forVideo sets this to the VideoModel; it is null for tasks made by fromUrl or the constructor.
   */
  public Object video;

  public DownloadTask(String dir, String fileName, String url, String expectedMd5) {
    this.url = url;
    this.path = dir + File.separator + fileName;
    // chunkListener has a field initializer, which Java runs before this constructor body, so the
    // field is already set here.
    this.downloader = new FileDownloader(threadCount, url, dir, fileName, chunkListener);
    this.expectedMd5 = expectedMd5;
  }

  public static DownloadTask fromUrl(String url) {
    String dir = StorageUtils.getCacheDirPath(AppContext.getApplication(), "temp");
    // The file name is derived from the URL plus an .apk suffix, in the temp cache directory.
    String fileName = StorageUtils.getDownloadDirName(url) + ".apk";
    DownloadTask task = new DownloadTask(dir, fileName, url, null);
    return task;
  }

  public static DownloadTask forVideo(VideoModel video, String playUrl, String expectedMd5) {
    video.getId();
    video.getName();
    String dir = StorageUtils.getCacheDirPath(AppContext.getApplication(), "Movies");
    String fileName = StorageUtils.getDownloadDirName(playUrl);
    DownloadTask task = new DownloadTask(dir, fileName, playUrl, expectedMd5);
    task.video = video;
    return task;
  }

  public String getUrl() {
    return this.url;
  }

  public void setManager(DownloadManager manager) {
    this.manager = manager;
  }

  public void start() {
    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... voids) {
        downloader.prepare();
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        totalSize = downloader.getTotalLength();

        // A non-positive size means the probe failed or the server sent no Content-Length. The
        // task then ends as failed, and the manager moves on.
        if (totalSize > 0) {
          downloadedSize = downloader.getDownloadedLength();
          if (listener != null) {
            listener.onStarted(totalSize);
          }
          downloader.startThreads();
        } else {
          downloader.stop();
          if (listener != null) {
            listener.onFailed(totalSize);
          }
          if (manager != null) {
            manager.onTaskFinished(DownloadTask.this, false);
          }
        }
      }
    };
    task.execute();
  }

  public void setListener(Callback listener) {
    this.listener = listener;
  }

  public String getPath() {
    return path;
  }

  public interface Callback {
    void onStarted(int size);
    void onProgress(int progress, int total);
    void onCompleted(int size);
    void onFailed(int size);
  }

  private FileDownloader.ProgressListener chunkListener = new FileDownloader.ProgressListener() {
    // Bytes already reported to onProgress. A new report goes out only after more than 262144
    // bytes (256 KiB) have arrived since the last one.
    private int lastReported = 0;

    @Override
    public void onChunkFailed(int chunkId, String url) {
      // The download is given up, so the manager can start the next task in its queue.
      downloader.stop();
      if (listener != null) {
        listener.onFailed(totalSize);
      }
      if (manager != null) {
        manager.onTaskFinished(DownloadTask.this, false);
      }
    }

    @Override
    public void onChunkProgress(int chunkId, String url, int size) {
      synchronized (DownloadTask.this) {
        // Chunk threads may call this at the same time, so the shared counter is updated under the
        // task's lock.
        downloadedSize += size;
      }
      if (downloadedSize - lastReported > 1024 * 256) {
        if (listener != null) {
          listener.onProgress(downloadedSize, totalSize);
        }
        lastReported = downloadedSize;
      }
      // Completion comes when the summed chunk bytes reach the probed size; onPostExecute seeded
      // downloadedSize from the downloader.
      if (downloadedSize >= totalSize) {
        boolean succ = false;
        try {
          boolean md5Ok = true;
          if (!TextUtils.isEmpty(expectedMd5)) {
            // Hashes the whole file. An exception here, such as a missing file, jumps to the catch
            // and leaves succ false.
            String md5 = Md5Utils.toHexString(Md5Utils.md5OfStream(new FileInputStream(new File(getPath()))));
            if (expectedMd5.equalsIgnoreCase(md5)) {
              Analytics.trackEvent("download", "md5.check.success");
            } else {
              Analytics.trackEvent("download", "md5.check.fail");
              new File(getPath()).delete();
              md5Ok = false;
            }
          }
          // Files of 100 bytes or less are deleted and treated as failed, even when the MD5
          // matched.
          if (totalSize <= 100) {
            Analytics.trackEvent("download", "file.size.error");
            new File(getPath()).delete();
          } else {
            succ = md5Ok;
          }
        } catch (Exception e) {
          e.printStackTrace();
          Analytics.trackEvent("download", "md5.check.error");
        }

        downloader.stop();
        // A file that failed the size or md5 check has been deleted: report it as failed, so the
        // listener does not wait for a completion that never comes.
        if (listener != null) {
          if (succ) {
            listener.onCompleted(totalSize);
          } else {
            listener.onFailed(totalSize);
          }
        }
        if (manager != null) {
          manager.onTaskFinished(DownloadTask.this, true);
        }
      }
    }
  };

}
