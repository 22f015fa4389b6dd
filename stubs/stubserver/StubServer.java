/*
 * Small working replacement for the app's own backend (api.example), which can't be had here.
 * An HTTP server on 127.0.0.1 (a free port) that answers every endpoint the app calls, from the
 * catalogue in stubserver/data.json: paging by offset/limit, lookup by id, keyword search, and
 * POSTs stored and read back by later calls. Replies use the envelope of api.ApiResponse
 * {"status", "message", "data", "expiration"} (OldAPI: api.RecordResponse {"status", "record"}).
 * It also serves the media it points at (a generated WAV tone per video/audio, with Range), the
 * lyrics files and the iqiyi open-API chain. Start it with StubServer.start() and point the app at
 * it: start() sets the settings lorvevia.api.base and lorvevia.iqiyi.base to this server.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** The one setting the app reads for its backend root, e.g. "http://localhost:41234/". */
    public static final String BASE_PROPERTY = "lorvevia.api.base";
    /** The setting the app reads for the iqiyi open API root. */
    public static final String IQIYI_PROPERTY = "lorvevia.iqiyi.base";

    private static StubServer running;

    private final HttpServer http;
    private final JsonObject data;
    private final Gson gson = new Gson();
    /** What the app posted, by endpoint name: devices, play_records, audio_play_records, stat, logs... */
    private final Map<String, List<JsonElement>> posted = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int nextCommentId = 1;
    private volatile boolean unreachable;

    private StubServer() throws IOException {
        data = catalogue();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts the server once per process (or returns the running one) and points the app at it.
     * A server that cannot start is an UncheckedIOException, so tests may call this in lambdas.
     */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        System.setProperty(BASE_PROPERTY, running.base());
        System.setProperty(IQIYI_PROPERTY, running.base() + "iqiyi/");
        return running;
    }

    /** A fresh copy of the catalogue as data.json holds it, e.g. to change one entry or restore it. */
    public static JsonObject catalogue() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public String base() {
        // Named "localhost" (bound to 127.0.0.1): the video player proxies remote media through its
        // cache and takes http://127.0.0.1 URLs for its own proxy's, so that form would skip it.
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** Everything posted to one endpoint, oldest first. */
    public synchronized List<JsonElement> posted(String name) {
        List<JsonElement> list = posted.get(name);
        return list == null ? new ArrayList<JsonElement>() : new ArrayList<>(list);
    }

    /** Paths (with query) of the requests served so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Changes one entry of the catalogue (e.g. "app_upgrade" configs) for later calls. */
    public synchronized void put(String key, JsonElement value) {
        data.add(key, value);
    }

    /**
     * While set, every request is dropped unanswered (the connection is closed), as when the
     * network or the backend is gone; the app sees a failed call.
     */
    public void setUnreachable(boolean unreachable) {
        this.unreachable = unreachable;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (unreachable) {
            ex.close();
            return;
        }
        try {
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Map<String, String> q = parseForm(rawQuery);
            Map<String, String> form = "POST".equals(ex.getRequestMethod())
                    ? parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
                    : new LinkedHashMap<String, String>();
            synchronized (this) {
                requests.add(path + (rawQuery == null ? "" : "?" + rawQuery));
            }
            if (path.startsWith("/media/")) {
                serveMedia(ex, path);
            } else if (path.startsWith("/img/")) {
                serveImage(ex, path);
            } else if (path.startsWith("/lrc/")) {
                serveLrc(ex, path);
            } else if (path.startsWith("/iqiyi/")) {
                send(ex, 200, "application/json", iqiyi(path, q).toString());
            } else if (path.startsWith("/api/v1/")) {
                JsonObject reply;
                synchronized (this) {
                    reply = api(ex, path.substring("/api/v1/".length()), q, form);
                }
                int status = reply.get("status").getAsInt();
                send(ex, status, "application/json", reply.toString().replace("stub:/", base()));
            } else {
                JsonObject reply;
                synchronized (this) {
                    reply = oldApi(path.substring(1), form);
                }
                send(ex, reply.get("status").getAsInt(), "application/json", reply.toString().replace("stub:/", base()));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", envelope(500, "server error: " + e, JsonNull.INSTANCE).toString());
        }
    }

    // ---- own backend (ApiResponse envelope) ----

    private JsonObject api(HttpExchange ex, String p, Map<String, String> q, Map<String, String> form) {
        Matcher m;
        if (p.equals("album_categories")) {
            int extra = intOf(q.get("addition_album_count"), 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : page(array("album_categories"), q)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                JsonArray albums = albumsOfCategory(c.get("id").getAsInt());
                c.addProperty("album_count", albums.size());
                JsonArray some = new JsonArray();
                for (int i = 0; i < Math.min(extra, albums.size()); i++) {
                    some.add(albums.get(i));
                }
                c.add("albums", some);
                out.add(c);
            }
            return ok(out);
        }
        if ((m = match("album_categories/(\\d+)/albums", p)) != null) {
            return ok(page(albumsOfCategory(Integer.parseInt(m.group(1))), q));
        }
        if (p.equals("albums/home_recommended")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : array("albums")) {
                if (e.getAsJsonObject().has("recommended")) {
                    out.add(e);
                }
            }
            return ok(page(out, q));
        }
        if (p.equals("albums/home_vertical_recommended")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : page(array("albums"), q)) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                JsonArray videos = videosOfAlbum(a.get("id").getAsInt());
                JsonArray some = new JsonArray();
                for (int i = 0; i < Math.min(intOf(q.get("video_count"), 4), videos.size()); i++) {
                    some.add(videos.get(i));
                }
                a.add("videos", some);
                out.add(a);
            }
            return ok(out);
        }
        if (p.equals("albums/search")) {
            return ok(page(search(array("albums"), q.get("keyword")), q));
        }
        if (p.equals("videos/search")) {
            return ok(page(search(array("videos"), q.get("keyword")), q));
        }
        if ((m = match("albums/(\\d+)/videos", p)) != null) {
            return ok(page(videosOfAlbum(Integer.parseInt(m.group(1))), q));
        }
        if ((m = match("albums/(\\d+)/comments/mine", p)) != null) {
            String device = deviceKey(ex);
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i);
                if (c.get("album_id").getAsString().equals(m.group(1)) && device.equals(c.get("device_key").getAsString())) {
                    return ok(c);
                }
            }
            return ok(JsonNull.INSTANCE);
        }
        if ((m = match("albums/(\\d+)/comments", p)) != null) {
            if ("POST".equals(ex.getRequestMethod())) {
                JsonObject c = new JsonObject();
                c.addProperty("id", nextCommentId++);
                c.addProperty("album_id", m.group(1));
                c.addProperty("device_key", deviceKey(ex));
                c.addProperty("score", intOf(form.get("score"), 0));
                c.addProperty("description", form.get("description"));
                c.addProperty("created_time", System.currentTimeMillis() / 1000);
                JsonObject owner = new JsonObject();
                owner.addProperty("nickname", "家长");
                c.add("owner", owner);
                comments.add(c);
                record("comments", c);
                return ok(c);
            }
            JsonArray out = new JsonArray();
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (comments.get(i).get("album_id").getAsString().equals(m.group(1))) {
                    out.add(comments.get(i));
                }
            }
            return ok(page(out, q));
        }
        if ((m = match("albums/(\\d+)", p)) != null) {
            JsonObject a = byId(array("albums"), Integer.parseInt(m.group(1)));
            return a == null ? notFound() : ok(a);
        }
        if (p.equals("audio_categories")) {
            return ok(array("audio_categories"));
        }
        if ((m = match("audio_categories/(\\d+)/playlists", p)) != null) {
            JsonArray out = new JsonArray();
            for (JsonElement e : array("audio_playlists")) {
                if (e.getAsJsonObject().get("audio_category_id").getAsInt() == Integer.parseInt(m.group(1))) {
                    out.add(e);
                }
            }
            return ok(page(out, q));
        }
        if (p.equals("audio_playlists/excellent")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : array("audio_playlists")) {
                if (e.getAsJsonObject().get("excellent").getAsInt() == 1) {
                    out.add(e);
                }
            }
            return ok(out);
        }
        if ((m = match("audio_playlists/(\\d+)", p)) != null) {
            JsonObject pl = byId(array("audio_playlists"), Integer.parseInt(m.group(1)));
            if (pl == null) {
                return notFound();
            }
            pl = pl.deepCopy();
            JsonArray audios = new JsonArray();
            for (JsonElement e : array("audios")) {
                if (e.getAsJsonObject().get("playlist_id").getAsInt() == pl.get("id").getAsInt()) {
                    audios.add(withMedia(e.getAsJsonObject(), "audio"));
                }
            }
            pl.add("audios", audios);
            pl.addProperty("count", audios.size());
            return ok(pl);
        }
        if ((m = match("audios/(\\d+)", p)) != null) {
            JsonObject a = byId(array("audios"), Integer.parseInt(m.group(1)));
            return a == null ? notFound() : ok(withMedia(a, "audio"));
        }
        if (p.equals("app_configs")) {
            JsonArray out = new JsonArray();
            String types = q.get("types");
            for (String type : (types == null ? "" : types).split(",")) {
                JsonElement list = data.getAsJsonObject("app_configs").get(type);
                if (list != null) {
                    out.addAll(list.getAsJsonArray());
                }
            }
            return ok(out);
        }
        if (p.equals("devices")) {
            JsonObject d = new JsonObject();
            for (Map.Entry<String, String> e : form.entrySet()) {
                d.addProperty(e.getKey(), e.getValue());
            }
            JsonObject known = devices.get(form.get("device_key"));
            if (known != null && known.has("birthday") && !d.has("birthday")) {
                d.add("birthday", known.get("birthday"));
                d.add("gender", known.get("gender"));
            }
            d.addProperty("server_time", System.currentTimeMillis() / 1000);
            d.addProperty("grade", 0);
            d.addProperty("default_category_id", array("album_categories").get(0).getAsJsonObject().get("id").getAsInt());
            d.add("grayscale_ab_test", data.get("grayscale_ab_test"));
            d.add("content_tests", new JsonArray());
            d.add("promotion_groups", new JsonArray());
            devices.put(form.get("device_key"), d);
            record("devices", d);
            return ok(d);
        }
        if (p.equals("stat/batch_log") || p.equals("stat/log")) {
            record("logs", form.containsKey("records") ? JsonParser.parseString(form.get("records")) : gson.toJsonTree(form));
            return ok(JsonNull.INSTANCE);
        }
        if (p.equals("stat/distribution_efficiency")) {
            recordAll("distribution_efficiency", form.get("records"));
            return ok(JsonNull.INSTANCE);
        }
        if (p.equals("videos/play_records")) {
            recordAll("play_records", form.get("records"));
            return ok(JsonNull.INSTANCE);
        }
        if (p.equals("audios/play_records")) {
            recordAll("audio_play_records", form.get("records"));
            return ok(JsonNull.INSTANCE);
        }
        if (p.equals("magnets")) {
            JsonObject r = ok(array("magnets"));
            r.addProperty("expiration", 3600);
            return r;
        }
        if (p.equals("magnets/stat")) {
            recordAll("magnet_stats", form.get("records"));
            return ok(JsonNull.INSTANCE);
        }
        if (p.equals("home_items")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : array("home_items")) {
                JsonObject ref = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("item_type", ref.get("item_type"));
                if ("videos".equals(ref.get("item_type").getAsString())) {
                    item.add("video", byId(array("videos"), ref.get("id").getAsInt()));
                } else {
                    item.add("album", byId(array("albums"), ref.get("id").getAsInt()));
                }
                out.add(item);
            }
            return ok(page(out, q));
        }
        if (p.equals("search_keywords")) {
            JsonObject k = new JsonObject();
            k.add("keywords", data.get("search_keywords"));
            return ok(k);
        }
        if (p.equals("videos/iqiyi_token")) {
            JsonObject t = new JsonObject();
            t.addProperty("token", data.get("iqiyi_token").getAsString());
            return ok(t);
        }
        if ((m = match("videos/(\\d+)/play_info", p)) != null) {
            JsonObject v = byId(array("videos"), Integer.parseInt(m.group(1)));
            if (v == null) {
                return notFound();
            }
            JsonObject info = new JsonObject();
            JsonArray sections = new JsonArray();
            JsonObject s = new JsonObject();
            s.addProperty("url", base() + "media/video_" + v.get("id").getAsInt() + ".wav");
            s.addProperty("duration", v.get("duration").getAsLong());
            sections.add(s);
            info.add("sections", sections);
            JsonArray headers = new JsonArray();
            JsonObject h = new JsonObject();
            h.addProperty("key", "Referer");
            h.addProperty("value", base());
            headers.add(h);
            info.add("headers", headers);
            info.addProperty("mark", "stub-" + v.get("id").getAsInt());
            info.addProperty("javascript", "");
            return ok(info);
        }
        if ((m = match("videos/(\\d+)/album", p)) != null) {
            JsonObject v = byId(array("videos"), Integer.parseInt(m.group(1)));
            JsonObject a = v == null ? null : byId(array("albums"), v.get("album_id").getAsInt());
            return a == null ? notFound() : ok(a);
        }
        if (p.equals("vips/invite") || p.equals("vips/redeem") || p.equals("vips/restore")) {
            String device = deviceKey(ex);
            JsonObject inv = new JsonObject();
            inv.addProperty("code", Integer.toHexString(device.hashCode()));
            inv.addProperty("invitation_code", Integer.toHexString(device.hashCode()));
            inv.addProperty("device_id", device);
            inv.addProperty("type", p.substring(5));
            inv.addProperty("invited_device_count", posted("vip_activations").size());
            inv.addProperty("invitation_expiration_time", System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
            // three accepted invitations make one VIP month; a redeem uses them up
            inv.addProperty("month_redeem_device_count", 3);
            if (p.equals("vips/redeem")) {
                record("vip_redeems", inv);
                inv.addProperty("redeemed_at", System.currentTimeMillis() / 1000);
                inv.addProperty("expiration_time", System.currentTimeMillis() / 1000 + posted("vip_redeems").size() * 30 * 24 * 3600);
            }
            inv.addProperty("redeemed_device_count", posted("vip_redeems").size() * 3);
            return ok(inv);
        }
        if (p.equals("vips/activate")) {
            String code = form.get("invitation_code");
            for (JsonObject d : devices.values()) {
                String key = d.has("device_key") ? d.get("device_key").getAsString() : "";
                if (Integer.toHexString(key.hashCode()).equals(code) && !key.equals(deviceKey(ex))) {
                    record("vip_activations", gson.toJsonTree(form));
                    return ok(JsonNull.INSTANCE);
                }
            }
            return envelope(400, "邀请码无效", JsonNull.INSTANCE);
        }
        if (p.equals("vips/redeemed")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : posted("vip_redeems")) {
                JsonObject h = new JsonObject();
                h.addProperty("month_count", "1");
                h.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                        new java.util.Date(e.getAsJsonObject().get("redeemed_at").getAsLong() * 1000)));
                h.add("device_id", e.getAsJsonObject().get("device_id"));
                out.add(h);
            }
            return ok(out);
        }
        if (p.equals("vips")) {
            record("vips", gson.toJsonTree(form));
            return ok(JsonNull.INSTANCE);
        }
        if (p.equals("mine/logout")) {
            record("logouts", gson.toJsonTree(form));
            return ok(JsonNull.INSTANCE);
        }
        if (p.equals("mine/login_by_third_party_account")) {
            JsonObject u = new JsonObject();
            u.addProperty("api_token", Integer.toHexString((form.get("type") + form.get("key")).hashCode()));
            u.addProperty("nickname", "user-" + form.get("key"));
            record("logins", gson.toJsonTree(form));
            return ok(u);
        }
        if (p.equals("wechat/access_token")) {
            return envelope(400, "wechat is not available", JsonNull.INSTANCE);
        }
        if (p.equals("nuwas")) {
            return ok(new JsonArray());
        }
        return notFound();
    }

    // ---- OldAPI (RecordResponse envelope) ----

    private JsonObject oldApi(String p, Map<String, String> form) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        if (p.equals("getVideoSearchKeyword") || p.equals("getAudioSearchKeyword")) {
            JsonArray words = p.startsWith("getVideo") ? data.getAsJsonArray("search_keywords") : data.getAsJsonArray("audio_search_keywords");
            JsonObject k = new JsonObject();
            k.add("keywords", page(words, form));
            r.add("record", k);
        } else if (p.equals("getRefererKey")) {
            JsonObject k = new JsonObject();
            k.addProperty("refererKey", base());
            r.add("record", k);
        } else if (p.equals("getAudiosByKeyWord")) {
            JsonArray found = new JsonArray();
            for (JsonElement e : page(search(array("audios"), form.get("keyword")), form)) {
                found.add(withMedia(e.getAsJsonObject(), "audio"));
            }
            JsonObject k = new JsonObject();
            k.add("audios", found);
            r.add("record", k);
        } else if (p.equals("getAudiosByPlayListId")) {
            // The audios of playlist apid, a page by offset and limit, as getAudiosByKeyWord gives them.
            JsonArray audios = new JsonArray();
            for (JsonElement e : array("audios")) {
                if (e.getAsJsonObject().get("playlist_id").getAsInt() == intOf(form.get("apid"), -1)) {
                    audios.add(withMedia(e.getAsJsonObject(), "audio"));
                }
            }
            JsonObject k = new JsonObject();
            k.add("audios", page(audios, form));
            r.add("record", k);
        } else if (p.equals("getUpgrade")) {
            r.add("record", new JsonObject());
        } else {
            r.addProperty("status", 404);
            r.addProperty("message", "not found");
        }
        return r;
    }

    // ---- iqiyi open API chain ----

    private JsonObject iqiyi(String path, Map<String, String> q) {
        JsonObject r = new JsonObject();
        if (path.startsWith("/iqiyi/videos/")) {
            // The address behind an mp4 entry of fullStatus: a small body naming the media URL.
            JsonObject d = new JsonObject();
            d.addProperty("l", base() + "media/iqiyi_" + path.substring("/iqiyi/videos/".length()) + ".wav");
            r.addProperty("code", "A00000");
            r.add("data", d);
            return r;
        }
        if (!data.get("iqiyi_token").getAsString().equals(q.get("access_token"))) {
            r.addProperty("code", "A21332");
            return r;
        }
        r.addProperty("code", "A00000");
        JsonObject mp4 = new JsonObject();
        String url = base() + "iqiyi/videos/" + q.get("file_id");
        mp4.addProperty("1", url);
        mp4.addProperty("2", url);
        JsonObject urllist = new JsonObject();
        urllist.add("mp4", mp4);
        JsonObject d = new JsonObject();
        d.add("urllist", urllist);
        r.add("data", d);
        return r;
    }

    // ---- media and lyrics ----

    private void serveMedia(HttpExchange ex, String path) throws IOException {
        byte[] body = tone(path.hashCode(), 2);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = body.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            from = Integer.parseInt(parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(parts[1]));
            }
        }
        if (from > to) {
            ex.getResponseHeaders().add("Content-Range", "bytes */" + body.length);
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "audio/wav");
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if (range != null) {
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().add("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(range != null ? 206 : 200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, length);
        }
    }

    /** A 16x16 solid-colour PNG, its colour taken from the path. */
    private void serveImage(HttpExchange ex, String path) throws IOException {
        int rgb = path.hashCode() & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(16).putInt(16);
        ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", ihdr.array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        byte[] bytes = png.toByteArray();
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(body);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        png.write(t);
        png.write(body);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private void serveLrc(HttpExchange ex, String path) throws IOException {
        Matcher m = match("/lrc/(\\d+)\\.lrc", path);
        JsonObject a = m == null ? null : byId(array("audios"), Integer.parseInt(m.group(1)));
        if (a == null || !a.has("lyrics")) {
            send(ex, 404, "text/plain", "");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (JsonElement line : a.getAsJsonArray("lyrics")) {
            sb.append(line.getAsString()).append('\n');
        }
        send(ex, 200, "text/plain; charset=utf-8", sb.toString());
    }

    /** A mono 8 kHz 8-bit WAV tone of the given seconds, its pitch taken from the seed. */
    static byte[] tone(int seed, int seconds) {
        int rate = 8000;
        int n = rate * seconds;
        byte[] wav = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        double freq = 220 + Math.abs(seed % 440);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return wav;
    }

    // ---- helpers ----

    private JsonArray array(String key) {
        return data.getAsJsonArray(key);
    }

    private JsonArray albumsOfCategory(int categoryId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("albums")) {
            if (e.getAsJsonObject().get("album_category_id").getAsInt() == categoryId) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonArray videosOfAlbum(int albumId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("videos")) {
            if (e.getAsJsonObject().get("album_id").getAsInt() == albumId) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject withMedia(JsonObject audio, String kind) {
        JsonObject a = audio.deepCopy();
        a.addProperty("resource", base() + "media/" + kind + "_" + a.get("id").getAsInt() + ".wav");
        if (a.has("lyrics")) {
            a.addProperty("lrc_file_url", base() + "lrc/" + a.get("id").getAsInt() + ".lrc");
            a.remove("lyrics");
        }
        return a;
    }

    private static JsonArray search(JsonArray items, String keyword) {
        JsonArray out = new JsonArray();
        if (keyword == null || keyword.trim().isEmpty()) {
            return out;
        }
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            String name = o.has("name") ? o.get("name").getAsString() : "";
            String title = o.has("title") ? o.get("title").getAsString() : "";
            if (name.contains(keyword.trim()) || title.contains(keyword.trim())) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonArray page(JsonArray items, Map<String, String> q) {
        int offset = Math.max(0, intOf(q.get("offset"), 0));
        int limit = intOf(q.get("limit"), items.size());
        JsonArray out = new JsonArray();
        for (int i = offset; i < items.size() && out.size() < limit; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static JsonObject byId(JsonArray items, int id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void record(String name, JsonElement value) {
        List<JsonElement> list = posted.get(name);
        if (list == null) {
            list = new ArrayList<>();
            posted.put(name, list);
        }
        list.add(value);
    }

    private void recordAll(String name, String records) {
        JsonElement parsed = records == null ? new JsonArray() : JsonParser.parseString(records);
        if (parsed.isJsonArray()) {
            for (JsonElement e : parsed.getAsJsonArray()) {
                record(name, e);
            }
        } else {
            record(name, parsed);
        }
    }

    private static String deviceKey(HttpExchange ex) {
        String key = ex.getRequestHeaders().getFirst("Device-Key");
        return key == null ? "" : key;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject ok(JsonElement payload) {
        return envelope(200, "ok", payload);
    }

    private static JsonObject notFound() {
        return envelope(404, "not found", JsonNull.INSTANCE);
    }

    private static JsonObject envelope(int status, String message, JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        r.add("data", payload);
        return r;
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
