/*
 * Small working replacement for the private video proxy-cache library the app was built with
 * (not served): a local HTTP proxy on 127.0.0.1 that caches what a player streams through it.
 *
 * getProxyUrl(url) gives "http://127.0.0.1:<port>/<url, URL-encoded>". A request for it is served
 * from the finished cache file when there is one; otherwise the remote file is downloaded once,
 * from the start, into "<cache file>.download" while the bytes are streamed to the player as they
 * arrive, and renamed to the cache file when complete. Range requests are honoured; a range that
 * starts far beyond what is cached is fetched straight from the remote (not cached). A download
 * stops when no player is reading it and resumes from the bytes already cached. The
 * proxy-style request form ("GET http://host/path", see getProxyAddress) is accepted too.
 * Progress goes to CacheListeners and failures to the ErrorListener, both on the main looper.
 */
package videocache;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ProxyCacheServer {
    private static final String TAG = "ProxyCacheServer";
    private static final String HOST = "127.0.0.1";
    private static final String PARTIAL_SUFFIX = ".download";
    private static final int BUFFER_SIZE = 8 * 1024;
    /** A range starting more than this beyond the cached bytes is fetched straight from the remote. */
    private static final long MAX_WAIT_AHEAD_BYTES = 1024 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;
    private static final int REQUEST_TIMEOUT_MS = 10 * 1000;
    private static final long HEADERS_WAIT_MS = 30 * 1000;
    private static final int MAX_REDIRECTS = 5;
    /** Request headers of the player passed on to the remote server. */
    private static final String[] FORWARDED_HEADERS = {"User-Agent", "Referer", "Cookie"};
    private static final Charset ASCII = Charset.forName("US-ASCII");

    /**
     * Told when a download fails; called on the main looper.
     */
    public interface ErrorListener {
        void onError(Throwable error);
    }

    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ProxyCacheServer-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<String, CacheTask> tasks = new HashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Map<String, CacheConfig> configs = new ConcurrentHashMap<>();
    private final Map<String, Long> bandwidths = new ConcurrentHashMap<>();
    /** URLs whose finished cache file has been reported at 100 percent. */
    private final Set<String> reportedComplete = Collections.synchronizedSet(new HashSet<String>());
    private volatile ErrorListener errorListener;
    private final ServerSocket serverSocket;
    private final int port;

    public ProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
        ServerSocket socket = null;
        try {
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
                throw new IOException("cannot create cache directory " + cacheDir);
            }
            socket = new ServerSocket(0, 16, InetAddress.getByName(HOST));
        } catch (IOException e) {
            Log.w(TAG, "proxy cache disabled", e);
        }
        serverSocket = socket;
        port = socket != null ? socket.getLocalPort() : -1;
        if (socket != null) {
            Thread acceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            }, "ProxyCacheServer-accept");
            acceptThread.setDaemon(true);
            acceptThread.start();
        }
    }

    // ---------------------------------------------------------------------------------------
    // API used by the app

    /**
     * The local URL that plays url through the cache, or url itself when it cannot be cached
     * (server not running, or not an http(s) URL).
     */
    public String getProxyUrl(String url) {
        if (!canProxy(url)) {
            return url;
        }
        try {
            return getProxyAddress() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * "http://127.0.0.1:port", usable as an HTTP proxy address; null when the server is not
     * running.
     */
    public String getProxyAddress() {
        return serverSocket != null ? "http://" + HOST + ":" + port : null;
    }

    /**
     * Where the finished download of url is (or will be) kept. The partial download is the same
     * path with ".download" appended.
     */
    public File getCacheFile(String url) {
        return new File(cacheDir, cacheName(url));
    }

    /**
     * The average speed of the last finished download of url, in kilobits per second, as text;
     * "0" when none has finished.
     */
    public String getBandwidth(String url) {
        Long kbps = url != null ? bandwidths.get(url) : null;
        return String.valueOf(kbps != null ? kbps : 0L);
    }

    public void registerCacheListener(CacheListener listener, String url) {
        if (listener != null && url != null) {
            registrations.add(new Registration(listener, url));
        }
    }

    /**
     * Removes the listener for every URL it was registered for.
     */
    public void unregisterCacheListener(CacheListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * Replaces the listener told about download failures.
     */
    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Keeps the rule the player chose for url. The server itself downloads the same way whatever
     * rule is set; getCacheConfig gives it back.
     */
    public void setCacheConfig(String url, CacheConfig config) {
        if (url == null) {
            return;
        }
        if (config != null) {
            configs.put(url, config);
        } else {
            configs.remove(url);
        }
    }

    public CacheConfig getCacheConfig(String url) {
        return url != null ? configs.get(url) : null;
    }

    // ---------------------------------------------------------------------------------------
    // Serving

    private boolean canProxy(String url) {
        if (serverSocket == null || url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleClient(client);
                    }
                });
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    Log.w(TAG, "accept failed", e);
                }
            }
        }
    }

    private void handleClient(Socket client) {
        try {
            client.setSoTimeout(REQUEST_TIMEOUT_MS);
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            Request request = Request.read(in);
            client.setSoTimeout(0);
            if (request == null) {
                return;
            }
            String url = request.targetUrl();
            if (url == null) {
                writeStatus(out, "400 Bad Request");
                return;
            }
            File cacheFile = getCacheFile(url);
            if (cacheFile.isFile()) {
                serveFile(cacheFile, request, out);
                if (reportedComplete.add(url)) {
                    reportProgress(cacheFile, url, 100);
                }
                return;
            }
            taskFor(url).serve(request, out);
        } catch (IOException e) {
            // The player closed the connection or sent a broken request.
            Log.d(TAG, "client: " + e);
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveFile(File file, Request request, OutputStream out) throws IOException {
        long length = file.length();
        long start = request.rangeStart;
        if (start >= length && length > 0) {
            writeHead(out, "416 Range Not Satisfiable", headers("Content-Range", "bytes */" + length));
            return;
        }
        long end = request.rangeEnd >= 0 ? Math.min(request.rangeEnd, length - 1) : length - 1;
        writeHead(out, request.hasRange ? "206 Partial Content" : "200 OK",
                contentHeaders(guessContentType(file.getName()), start, end, length, request.hasRange));
        if (request.isHead()) {
            return;
        }
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            copyRange(raf, start, end + 1, out);
        } finally {
            raf.close();
        }
        out.flush();
    }

    private synchronized CacheTask taskFor(String url) {
        CacheTask task = tasks.get(url);
        if (task == null) {
            task = new CacheTask(url);
            tasks.put(url, task);
        }
        return task;
    }

    private synchronized void removeTask(CacheTask task) {
        if (tasks.get(task.url) == task) {
            tasks.remove(task.url);
        }
    }

    /**
     * Streams a range straight from the remote, without caching it.
     */
    private void passThrough(String url, Request request, OutputStream out) throws IOException {
        String range = "bytes=" + request.rangeStart + "-" + (request.rangeEnd >= 0 ? request.rangeEnd : "");
        HttpURLConnection connection = openRemote(url, range, request.headers);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                writeStatus(out, "502 Bad Gateway");
                return;
            }
            Map<String, String> head = new LinkedHashMap<>();
            putIfPresent(head, "Content-Type", connection.getContentType());
            putIfPresent(head, "Content-Length", connection.getHeaderField("Content-Length"));
            putIfPresent(head, "Content-Range", connection.getHeaderField("Content-Range"));
            head.put("Accept-Ranges", "bytes");
            writeHead(out, code == HttpURLConnection.HTTP_PARTIAL ? "206 Partial Content" : "200 OK", head);
            if (request.isHead()) {
                return;
            }
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.flush();
        } finally {
            connection.disconnect();
        }
    }

    // ---------------------------------------------------------------------------------------
    // One download

    private final class CacheTask {
        final String url;
        final File partialFile;
        final File completeFile;
        private long available;
        private long total = -1;
        private String contentType;
        private boolean headersKnown;
        private boolean finished;
        private boolean downloading;
        private boolean stopRequested;
        private IOException error;
        private int clients;
        private int lastPercent = -1;
        private Map<String, String> remoteHeaders = Collections.emptyMap();

        CacheTask(String url) {
            this.url = url;
            this.completeFile = getCacheFile(url);
            this.partialFile = new File(completeFile.getPath() + PARTIAL_SUFFIX);
        }

        void serve(Request request, OutputStream out) throws IOException {
            synchronized (this) {
                clients++;
                startDownload(request.headers);
            }
            try {
                serveWhileDownloading(request, out);
            } finally {
                synchronized (this) {
                    clients--;
                    if (clients == 0 && downloading) {
                        stopRequested = true;
                    }
                    notifyAll();
                }
            }
        }

        /** Caller holds the lock. */
        private void startDownload(Map<String, String> playerHeaders) {
            stopRequested = false;
            if (downloading || finished) {
                return;
            }
            // The partial file may have been deleted or changed since the last run.
            available = partialFile.isFile() ? partialFile.length() : 0;
            error = null;
            remoteHeaders = playerHeaders;
            downloading = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            });
        }

        private void serveWhileDownloading(Request request, OutputStream out) throws IOException {
            synchronized (this) {
                long deadline = System.currentTimeMillis() + HEADERS_WAIT_MS;
                while (!headersKnown && !finished && error == null) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    waitQuietly(left);
                }
                if (!headersKnown && !finished) {
                    writeStatus(out, error != null ? "502 Bad Gateway" : "504 Gateway Timeout");
                    return;
                }
            }
            long start = request.rangeStart;
            long size;
            long cached;
            String type;
            synchronized (this) {
                size = total;
                cached = available;
                type = contentType;
            }
            if (size > 0 && start >= size) {
                writeHead(out, "416 Range Not Satisfiable", headers("Content-Range", "bytes */" + size));
                return;
            }
            // Far ahead of the cached bytes, or a range of a file of unknown length: the remote
            // answers it directly.
            if (start > cached + MAX_WAIT_AHEAD_BYTES || (size < 0 && start > 0)) {
                passThrough(url, request, out);
                return;
            }
            if (type == null) {
                type = guessContentType(completeFile.getName());
            }
            long endExclusive;
            Map<String, String> head;
            if (size >= 0) {
                long end = request.rangeEnd >= 0 ? Math.min(request.rangeEnd, size - 1) : size - 1;
                endExclusive = end + 1;
                head = contentHeaders(type, start, end, size, request.hasRange);
            } else {
                // Unknown length: stream until the download ends, then close.
                endExclusive = Long.MAX_VALUE;
                head = headers("Content-Type", type);
                head.put("Connection", "close");
            }
            writeHead(out, request.hasRange && size >= 0 ? "206 Partial Content" : "200 OK", head);
            if (request.isHead()) {
                return;
            }
            RandomAccessFile raf = openForReading();
            try {
                long position = start;
                while (position < endExclusive) {
                    long readable;
                    synchronized (this) {
                        while (position >= available && !finished && error == null && downloading) {
                            waitQuietly(1000);
                        }
                        readable = Math.min(available, endExclusive);
                        if (position >= readable) {
                            // The download ended (finished, failed or stopped) short of position.
                            break;
                        }
                    }
                    position += copyRange(raf, position, readable, out);
                    out.flush();
                }
            } finally {
                raf.close();
            }
        }

        private synchronized RandomAccessFile openForReading() throws IOException {
            return new RandomAccessFile(finished ? completeFile : partialFile, "r");
        }

        private void download() {
            long sessionStart = System.currentTimeMillis();
            long sessionBytes = 0;
            HttpURLConnection connection = null;
            RandomAccessFile raf = null;
            try {
                long offset;
                Map<String, String> headers;
                synchronized (this) {
                    offset = available;
                    headers = remoteHeaders;
                }
                connection = openRemote(url, offset > 0 ? "bytes=" + offset + "-" : null, headers);
                int code = connection.getResponseCode();
                long size;
                if (code == HttpURLConnection.HTTP_PARTIAL && offset > 0) {
                    size = totalFromContentRange(connection.getHeaderField("Content-Range"));
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // Whole file (the server may ignore the range): start over.
                    offset = 0;
                    size = parseLength(connection.getHeaderField("Content-Length"));
                } else if (code == 416 && offset > 0
                        && totalFromContentRange(connection.getHeaderField("Content-Range")) == offset) {
                    // Everything was already cached.
                    size = offset;
                } else {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                raf = new RandomAccessFile(partialFile, "rw");
                raf.setLength(offset);
                raf.seek(offset);
                synchronized (this) {
                    available = offset;
                    total = size;
                    contentType = connection.getContentType();
                    headersKnown = true;
                    notifyAll();
                }
                reportPercent();
                if (code != 416) {
                    InputStream in = connection.getInputStream();
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            raf.write(buffer, 0, n);
                            sessionBytes += n;
                            boolean stop;
                            synchronized (this) {
                                available += n;
                                notifyAll();
                                stop = stopRequested;
                                if (stop) {
                                    downloading = false;
                                }
                            }
                            if (stop) {
                                return;
                            }
                            reportPercent();
                        }
                    } finally {
                        in.close();
                    }
                }
                raf.close();
                raf = null;
                synchronized (this) {
                    if (total >= 0 && available < total) {
                        throw new IOException("connection closed at " + available + " of " + total
                                + " bytes for " + url);
                    }
                }
                finish(sessionBytes, System.currentTimeMillis() - sessionStart);
            } catch (IOException | RuntimeException e) {
                IOException failure = e instanceof IOException ? (IOException) e : new IOException(e);
                synchronized (this) {
                    error = failure;
                    downloading = false;
                    notifyAll();
                }
                Log.w(TAG, "download failed: " + url, e);
                reportError(failure);
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void finish(long sessionBytes, long sessionMillis) throws IOException {
            synchronized (this) {
                if (completeFile.exists() && !completeFile.delete()) {
                    throw new IOException("cannot replace " + completeFile);
                }
                if (!partialFile.renameTo(completeFile)) {
                    throw new IOException("cannot rename " + partialFile + " to " + completeFile);
                }
                total = available;
                finished = true;
                downloading = false;
                notifyAll();
            }
            removeTask(this);
            if (sessionBytes > 0 && sessionMillis > 0) {
                // bytes per millisecond * 8 = kilobits per second
                bandwidths.put(url, sessionBytes * 8 / sessionMillis);
            }
            reportedComplete.add(url);
            reportProgress(completeFile, url, 100);
        }

        private void reportPercent() {
            int percent;
            synchronized (this) {
                if (total <= 0) {
                    return;
                }
                percent = (int) Math.min(99, available * 100 / total);
                if (percent == lastPercent) {
                    return;
                }
                lastPercent = percent;
            }
            reportProgress(partialFile, url, percent);
        }

        private void waitQuietly(long millis) {
            try {
                wait(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private void reportProgress(final File file, final String url, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Registration registration : registrations) {
                    if (registration.url.equals(url)) {
                        registration.listener.onCacheAvailable(file, url, percent);
                    }
                }
            }
        });
    }

    private void reportError(final Throwable error) {
        final ErrorListener listener = errorListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /**
     * Opens the remote URL, following redirects (also between http and https).
     */
    private static HttpURLConnection openRemote(String url, String range, Map<String, String> playerHeaders)
            throws IOException {
        String location = url;
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(false);
            // Byte offsets must refer to the stored bytes, so no transparent compression.
            connection.setRequestProperty("Accept-Encoding", "identity");
            for (String name : FORWARDED_HEADERS) {
                String value = playerHeaders.get(name.toLowerCase(Locale.US));
                if (value != null) {
                    connection.setRequestProperty(name, value);
                }
            }
            if (range != null) {
                connection.setRequestProperty("Range", range);
            }
            int code = connection.getResponseCode();
            if (code >= 300 && code < 400 && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
                String next = connection.getHeaderField("Location");
                connection.disconnect();
                if (next == null) {
                    throw new IOException("redirect without location from " + location);
                }
                location = new URL(new URL(location), next).toString();
                continue;
            }
            return connection;
        }
        throw new IOException("too many redirects for " + url);
    }

    /** A Content-Length value, or -1 when absent or not a number. */
    private static long parseLength(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The total of "bytes a-b/total", or -1. */
    private static long totalFromContentRange(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0) {
            return -1;
        }
        try {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Copies bytes [from, to) of the file to out; returns how many were copied.
     */
    private static long copyRange(RandomAccessFile raf, long from, long to, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        raf.seek(from);
        long copied = 0;
        long left = to - from;
        while (left > 0) {
            int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            copied += n;
            left -= n;
        }
        return copied;
    }

    private static Map<String, String> contentHeaders(String type, long start, long end, long length,
                                                      boolean partial) {
        Map<String, String> head = headers("Content-Type", type);
        head.put("Accept-Ranges", "bytes");
        head.put("Content-Length", String.valueOf(Math.max(0, end - start + 1)));
        if (partial) {
            head.put("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        return head;
    }

    private static Map<String, String> headers(String name, String value) {
        Map<String, String> head = new LinkedHashMap<>();
        putIfPresent(head, name, value);
        return head;
    }

    private static void putIfPresent(Map<String, String> head, String name, String value) {
        if (value != null) {
            head.put(name, value);
        }
    }

    private static void writeStatus(OutputStream out, String status) throws IOException {
        Map<String, String> head = headers("Content-Length", "0");
        writeHead(out, status, head);
    }

    private static void writeHead(OutputStream out, String status, Map<String, String> head) throws IOException {
        StringBuilder text = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        head.put("Connection", "close");
        for (Map.Entry<String, String> entry : head.entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        text.append("\r\n");
        out.write(text.toString().getBytes(ASCII));
        out.flush();
    }

    private static String guessContentType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileName.substring(dot + 1).toLowerCase(Locale.US));
        }
        return type != null ? type : "application/octet-stream";
    }

    /** MD5 of the URL plus the extension of its path, e.g. "3f2a...e1.mp4". */
    private static String cacheName(String url) {
        String extension = "";
        String last = Uri.parse(url).getLastPathSegment();
        if (last != null) {
            int dot = last.lastIndexOf('.');
            if (dot >= 0 && last.length() - dot - 1 <= 4 && last.length() - dot - 1 > 0) {
                String candidate = last.substring(dot + 1);
                if (candidate.matches("[A-Za-z0-9]+")) {
                    extension = "." + candidate.toLowerCase(Locale.US);
                }
            }
        }
        return md5(url) + extension;
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Registration {
        final CacheListener listener;
        final String url;

        Registration(CacheListener listener, String url) {
            this.listener = listener;
            this.url = url;
        }
    }

    /**
     * The request line and headers of one player request.
     */
    private static final class Request {
        String method;
        String target;
        final Map<String, String> headers = new HashMap<>();
        boolean hasRange;
        long rangeStart;
        long rangeEnd = -1;

        static Request read(InputStream in) throws IOException {
            String requestLine = readLine(in);
            if (TextUtils.isEmpty(requestLine)) {
                return null;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                return null;
            }
            Request request = new Request();
            request.method = parts[0].toUpperCase(Locale.US);
            request.target = parts[1];
            String line;
            while (!TextUtils.isEmpty(line = readLine(in))) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US),
                            line.substring(colon + 1).trim());
                }
            }
            request.parseRange(request.headers.get("range"));
            return request;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    break;
                }
                if (c != '\r') {
                    line.write(c);
                }
                if (line.size() > 16 * 1024) {
                    throw new IOException("request line too long");
                }
            }
            if (c == -1 && line.size() == 0) {
                return null;
            }
            return new String(line.toByteArray(), ASCII);
        }

        /** Accepts "bytes=start-" and "bytes=start-end"; anything else means the whole file. */
        private void parseRange(String range) {
            if (range == null || !range.startsWith("bytes=")) {
                return;
            }
            String spec = range.substring("bytes=".length()).trim();
            int dash = spec.indexOf('-');
            if (dash <= 0 || spec.indexOf(',') >= 0) {
                return;
            }
            try {
                rangeStart = Long.parseLong(spec.substring(0, dash).trim());
                String end = spec.substring(dash + 1).trim();
                rangeEnd = end.isEmpty() ? -1 : Long.parseLong(end);
                hasRange = true;
            } catch (NumberFormatException e) {
                rangeStart = 0;
                rangeEnd = -1;
            }
        }

        boolean isHead() {
            return "HEAD".equals(method);
        }

        /** The remote URL asked for: "/<encoded url>" or a proxy-style absolute URL. */
        String targetUrl() {
            String url;
            if (target.startsWith("/")) {
                try {
                    url = URLDecoder.decode(target.substring(1), "UTF-8");
                } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                    return null;
                }
            } else {
                url = target;
            }
            String lower = url.toLowerCase(Locale.US);
            return lower.startsWith("http://") || lower.startsWith("https://") ? url : null;
        }
    }
}
