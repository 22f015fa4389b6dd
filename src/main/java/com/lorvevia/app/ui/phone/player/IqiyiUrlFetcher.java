/*
 * Resolves a playable URL for a video through a chain of asynchronous HTTP steps, and reports the
 * outcome to a PlayerCallback. startFetch either uses the stored access token or requests a new
 * one. Each later stage posts a message to FetchHandler, whose what code picks the next step: 0
 * fetches the file status JSON, 1 fetches the body behind the mp4 link, 2 delivers the extracted
 * URL, and -1 reports the shared error field. The network callbacks pass work on only through
 * these messages and the shared fields. After cancel sets stopped, the handler drops every later
 * message.
 */
package com.lorvevia.app.ui.phone.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.config.ApiUrls;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.api.VideoAPI;
import com.lorvevia.m3456.data.IqiyiToken;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.util.HttpClient;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class IqiyiUrlFetcher {
    /**
     * Bound to the main looper, so handleMessage runs every callback method and starts every next
     * stage on the main thread.
     */
    private FetchHandler handler;
    private volatile VideoModel video;
    /**
     * Set once the final URL has been extracted; cancel deletes the download only when this is
     * non-empty.
     */
    private volatile String songUrl;
    private PlayerCallback callback;
    /**
     * Raw body of the last file status response, handed to onUrlReady together with the URL.
     */
    private String jsonResponse = null;

    public IqiyiUrlFetcher(@NonNull VideoModel playItem, @NonNull PlayerCallback callback) {
        this.handler = new FetchHandler(Looper.getMainLooper());
        this.video = playItem;
        this.callback = callback;
        this.stopped = false;
        this.clearPendingMessages();
    }

    /**
     * Read and written under the IqiyiUrlFetcher.class lock in both cancel and handleMessage; once
     * true, handleMessage returns before acting on any message.
     */
    private Boolean stopped = false;
    /**
     * Set by whichever stage failed, before it posts -1. It stays null when no cause was recorded,
     * such as an empty file id or an API failure with code 0, so onError can receive null.
     */
    private FetchError error = null;

    public void startFetch() {
        // Cleared so that a retry, including the token-rejected restart, does not report a stale
        // failure.
        error = null;
        String iqiyiTvId = video.getIqiyiFileid();
        String accessToken = AppSettings.getInstance(AppContext.getApplication()).getIqiyiAccessToken();
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(iqiyiTvId)) {
            requestFileStatus(iqiyiTvId, accessToken);
        }
        else if (!TextUtils.isEmpty(iqiyiTvId)) {
            requestIqiyiToken(iqiyiTvId);
        }
        else {
            // No file id to look up, so the run fails at once, with error still null.
            handler.obtainMessage(-1, 0, 0, null).sendToTarget();
        }
    }

    /**
     * The code is "1," plus an API error code or IOException message for failures reported by the
     * call, or "2," plus a fixed number for problems found here; path is the API path or request
     * URL.
     */
    public static class FetchError {
        String code;
        String path;

        public FetchError(String code, String path) {
            this.code = code;
            this.path = path;
        }

        public String getCode() {
            return code;
        }

        public String getPath() {
            return path;
        }
    }

    private void requestFileStatus(String videoId, String accessToken) {
        // The base URL comes from the system property ApiUrls.IQIYI_SETTING, with a built-in
        // fallback; the token and file id are appended as query parameters.
        String url = System.getProperty(ApiUrls.IQIYI_SETTING, "http://openapi.iqiyi.com/") + "api/file/fullStatus?access_token=" + accessToken + "&file_id=" + videoId;
        // Posting message 0 instead of calling requestPlayUrl directly sends the step through
        // handleMessage, so it starts on the main thread and is skipped after cancel.
        handler.obtainMessage(0, 0, 0, url).sendToTarget();
    }

    private void requestIqiyiToken(@NonNull String videoId) {
        RetrofitAdapter.getInstance().create(VideoAPI.class).iqiyiToken().enqueue(new BaseApiListener() {
            @Override
            protected void onApiSuccess(Object obj) {
                IqiyiToken iqiyiToken = (IqiyiToken) obj;
                handleToken(iqiyiToken);
            }

            protected void handleToken(IqiyiToken iqiyiToken) {
                try {
                    String accessToken = iqiyiToken.getToken();
                    // Saved before the empty check, so an empty token replaces the stored one, and
                    // the next startFetch asks for a token again.
                    AppSettings.getInstance(AppContext.getApplication()).setIqiyiAccessToken(accessToken);
                    if (TextUtils.isEmpty(accessToken)) {
                        error = new FetchError("2,102", "/api/v1/videos/iqiyi_token");
                        throw new Exception("accessToken error");
                    }

                    requestFileStatus(videoId, accessToken);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Keeps the more specific error set just before the throw, and records a
                    // generic one for any other exception, such as a null token object.
                    if (error == null) {
                        error = new FetchError("2,101", "/api/v1/videos/iqiyi_token");
                    }
                    handler.obtainMessage(-1, 0, 0, null).sendToTarget();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // A null message or code 0 leaves error unset, so onError may get null.
                if (errorMessage != null && errorMessage.getCode() != 0) {
                    error = new FetchError("1," + errorMessage.getCode(), "/api/v1/videos/iqiyi_token");
                }
                handler.obtainMessage(-1, 0, 0, null).sendToTarget();
            }
        });
    }

    /**
     * Reads data.urllist.mp4 from the status JSON. It prefers entry "2" and falls back to "1",
     * then passes the link on as message 1.
     */
    private void requestPlayUrl(@NonNull String url) {
        HttpClient.getInstance().getAsync(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null) {
                    error = new FetchError("1," + e.getMessage(), url);
                }
                handler.obtainMessage(-1, 0, 0, null).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resp = response.body().string();
                    // Stored before parsing, so onUrlReady later gets the raw body of this
                    // response.
                    jsonResponse = resp;
                    JSONObject jResp = new JSONObject(resp);

                    String code = jResp.optString("code");
                    if ("A21332".equalsIgnoreCase(code) || "A21327".equalsIgnoreCase(code)) {
                        // Stored token was rejected: clear it and start over with a fresh one
                        AppSettings.getInstance(AppContext.getApplication()).setIqiyiAccessToken("");
                        // startFetch now finds an empty token and goes through requestIqiyiToken;
                        // this runs on the HTTP callback thread.
                        startFetch();
                    }
                    else {
                        JSONObject jData = jResp.optJSONObject("data");
                        // If data, urllist or mp4 is missing, optJSONObject returns null and the
                        // next call throws; the catch below reports that as 2,201.
                        JSONObject urlList = jData.optJSONObject("urllist");
                        JSONObject mp4 = urlList.optJSONObject("mp4");
                        String mp4Url = mp4.optString("2");
                        if (TextUtils.isEmpty(mp4Url)) {
                            mp4Url = mp4.optString("1");
                        }

                        if (TextUtils.isEmpty(mp4Url)) {
                            error = new FetchError("2,202", url);
                            throw new Exception("mp4url must not be null");
                        }

                        handler.obtainMessage(1, 0, 0, mp4Url).sendToTarget();
                    }

                } catch(Exception ex) {
                    ex.printStackTrace();
                    if (error == null) {
                        error = new FetchError("2,201", url);
                    }
                    handler.obtainMessage(-1, 0, 0, null).sendToTarget();
                }
            }
        });
    }

    /**
     * Downloads the body behind the mp4 link and extracts the first URL in it, which becomes the
     * final play URL.
     */
    private void requestSongUrl(String u) {
        HttpClient.getInstance().getAsync(u, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null) {
                    error = new FetchError("1," + e.getMessage(), u);
                }
                handler.obtainMessage(-1, 0, 0, null).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reject non-chunked responses larger than 100 KB
                try {
                    String transEncod = response.header("Transfer-Encoding");
                    String lengthStr = response.header("Content-Length");
                    // For example, a Content-Length of 102401 is over 102400 and is rejected. On a
                    // non-chunked response with no Content-Length, parseLong throws and the catch
                    // below reports the same 2,301. Chunked responses skip this check.
                    if (!"chunked".equals(transEncod) && Long.parseLong(lengthStr) > 1024 * 100) {
                        error = new FetchError("2,301", u);
                        response.close();
                        handler.obtainMessage(-1, 0, 0, null).sendToTarget();
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    response.close();
                    if (error == null) {
                        error = new FetchError("2,301", u);
                    }
                    handler.obtainMessage(-1, 0, 0, null).sendToTarget();
                    return;
                }

                try{
                    String respStr = response.body().string();
                    // The non-greedy match runs from the first "http" to the next double quote, so
                    // the group ends with that quote, which the substring then drops. With no
                    // match, the whole body is kept minus its last character. An empty body makes
                    // substring throw, which is reported as 2,301.
                    Matcher m = Pattern.compile("http(.*?)\"").matcher(respStr);
                    if (m.find()) {
                        respStr = m.group();
                    }
                    songUrl = respStr.substring(0, respStr.length() - 1);

                    // Accepts at most 10239 characters; anything longer is treated like an empty
                    // result.
                    if (TextUtils.isEmpty(songUrl) || songUrl.length() >= 1024 * 10) {
                        error = new FetchError("2,302", u);
                        throw new Exception("mIQiYiSongUrl must not be null");
                    }

                    handler.obtainMessage(2, 0, 0, songUrl).sendToTarget();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (error == null) {
                        error = new FetchError("2,301", u);
                    }
                    handler.obtainMessage(-1, 0, 0, null).sendToTarget();
                }
            }
        });
    }

    /**
     * Deletes the download only when songUrl was set, and calls onCancel in every case. Messages
     * handled after this block see stopped and are dropped.
     */
    public void cancel() {
        synchronized (IqiyiUrlFetcher.class) {
            stopped = true;
            if (!TextUtils.isEmpty(songUrl)) {
                // Must run before deleteDownloadRecord, because it reads the file path from the
                // record that call removes.
                deleteLocalFile();
                deleteDownloadRecord();
            }
            callback.onCancel(video);
        }
    }

    /**
     * Only forwards to onReset. It does not set stopped, so a step already in flight still reports
     * its result.
     */
    public void dismiss() {
        callback.onReset();
    }

    /**
     * Exceptions are swallowed here, so cancel still reaches onCancel.
     */
    private void deleteDownloadRecord() {
        try {
            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(video.getId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nothing is deleted when there is no record, its path is empty, or the file is already gone.
     */
    private void deleteLocalFile() {
        VideoDownloadInfo downloadInfo = (VideoDownloadInfo) LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                .queryForId(video.getId());
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getVideo_local_path())) {
            File file = new File(downloadInfo.getVideo_local_path());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    class FetchHandler extends Handler {
        public FetchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Removes every other queued message before acting, so only the message being handled
            // drives the next stage.
            clearPendingMessages();
            synchronized (IqiyiUrlFetcher.class) {
                if (stopped) {
                    return;
                }
            }

            switch (msg.what) {
                case -1:
                    callback.onError(video, error);
                    break;
                case 0:
                    String iqiyiUrl = (String) msg.obj;
                    requestPlayUrl(iqiyiUrl);
                    break;
                case 1:
                    String iqZipUrl = (String) msg.obj;
                    requestSongUrl(iqZipUrl);
                    break;
                case 2:
                    String playUrl = (String) msg.obj;
                    // jsonResponse holds the status body saved in requestPlayUrl.
                    callback.onUrlReady(video, playUrl, jsonResponse);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * A null token removes all of this handler's pending callbacks and messages.
     */
    public void clearPendingMessages() {
        handler.removeCallbacksAndMessages(null);
    }

}
