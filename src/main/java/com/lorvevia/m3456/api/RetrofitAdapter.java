/*
 * Builds two lazily created, process-wide Retrofit instances for the API base URL. One returns
 * plain Calls and the other returns RxJava2 types that run on the io scheduler, and both sit on
 * OkHttp clients that share one disk cache. On each request a signing interceptor resolves the URL
 * through ApiUrls and gathers the query and form parameters, plus timestamp, device key and
 * version, into a key-sorted string. It sends the HMAC-SHA1 of that string as headers, and adds a
 * user signature when someone is logged in. A cache-control interceptor then forces cache use
 * while offline and rewrites response cache headers. The getters and getSharedCache synchronize on
 * the class, so concurrent first calls build each object only once.
 */
package com.lorvevia.m3456.api;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lorvevia.AppContext;
import com.lorvevia.m3456.data.User;
import com.lorvevia.m3456.config.ApiUrls;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitAdapter {

    public static final String BASE_URL = "http://www.example/";
    /**
     * Base URL of both Retrofit instances. Relative endpoint paths such as "albums/search" resolve
     * against it before ApiUrls.resolve sees the URL.
     */
    public static final String API_BASE_URL = "https://api.example/api/v1/";
    private static final String TAG = "Retrofit";
    /**
     * Connect and read timeout in milliseconds: 30 * 1000 gives 30 seconds.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static final int UPLOAD_TIME_OUT = 30 * 1000;
    /**
     * Built on the first call to the matching getInstance or getRxInstance and reused afterwards.
     * Access is guarded by the class lock.
     */
    private static Retrofit retrofit;
    private static Retrofit rxRetrofit;
    /**
     * Created by the first getSharedCache call and then reused, so every client built here writes
     * through one Cache object.
     */
    private static Cache sharedCache;
    // Forces cached responses while offline and rewrites the response cache headers
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Registered twice. As an application interceptor it runs before OkHttp's cache, so
            // the FORCE_CACHE rewrite below steers the cache lookup. As a network interceptor it
            // runs only when a call reaches the network, and the headers it returns decide how the
            // response is stored.
            Request request = chain.request();

            // Without any active network the request is rewritten with CacheControl.FORCE_CACHE
            // and logged as having no network.
            if (!isNetworkConnected(AppContext.getApplication())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.w(TAG, "no network");
            }

            Response originalResponse = chain.proceed(request);
            // A forced-cache request that finds nothing cached fails as the network failure it stands for.
            if (originalResponse.code() == 504 && request.cacheControl().onlyIfCached()
                    && originalResponse.networkResponse() == null && originalResponse.cacheResponse() == null) {
                // The discarded response is closed before the exception replaces it.
                originalResponse.close();
                throw new UnknownHostException("Unable to resolve host");
            }
            // Network state is read again after the call. If it changed in between, the header chosen
            // here follows the new state, not the one the request was sent under.
            if (isNetworkConnected(AppContext.getApplication())) {
                // Online, the request's own Cache-Control, for example "public, max-age=28800"
                // from an @Headers annotation, replaces whatever the server sent. The response is
                // then cached under the client's rule.
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=2419200")
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };

    /**
     * Both no-argument getters pass the application context from AppContext, so callers without a
     * Context get the same singleton.
     */
    public static synchronized Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }

    public static synchronized Retrofit getRxInstance() {
        return getRxInstance(AppContext.getApplication());
    }

    /**
     * The one Cache over the okhttpCache directory: both clients here, RetrofitAdapterForOldAPI,
     * the eviction in BaseApiListener and AppUtils.initHttpCache all go through it.
     */
    public static synchronized Cache getSharedCache() {
        // The cache lives in the app's cache directory with a size limit of 20 * 1024 * 1024
        // bytes, which is 20 MiB.
        if (sharedCache == null) {
            sharedCache = new Cache(new File(AppContext.getApplication().getCacheDir(), "okhttpCache"), 20 * 1024 * 1024);
        }
        return sharedCache;
    }

    /**
     * Returns false when the system service or the active network info is null, so an unknown
     * state counts as offline.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }


    /**
     * Strips a build-type suffix, so "1.1.22.release" gives "1.1.22". The same value is both
     * signed and sent as the Version header.
     */
    private static String getVersion() {
        return "1.1.22.release".replace(".debug", "").replace(".release", "");
    }

    /**
     * Application interceptors run in the order added: signing, cache rewrite, then logging, all
     * ahead of the cache. The same rewrite interceptor runs again as a network interceptor.
     */
    public static synchronized Retrofit getInstance(Context context) {
        if (retrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // At level NONE the logging interceptor logs nothing.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            Interceptor signingInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    // The URL is replaced first, so the path and query that get signed are those
                    // of the resolved URL that is actually sent.
                    request = request.newBuilder().url(ApiUrls.resolve(request.url().toString())).build();
                    String path = request.url().encodedPath();
                    // OkHttp encoded paths start with '/', so this strips it. Signatures are
                    // therefore computed over "api/v1/..." rather than "/api/v1/...".
                    if (path.charAt(0) == '/') {
                        path = path.substring(1);
                    }
                    // Unix time in whole seconds. The same string goes into the signature, the
                    // Time-Stamp header and the user signature.
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                    String deviceKey = DeviceUtils.getDeviceId(AppContext.getApplication());
                    String version = getVersion();
                    // Collect query and form parameters, sorted by key, for the signature
                    TreeMap<String, ArrayList<String>> kv = new TreeMap<>();
                    String query = request.url().encodedQuery();
                    if (!TextUtils.isEmpty(query)) {
                        String[] queryKVPairao = query.split("&");
                        for (int i = 0; i < queryKVPairao.length; i++) {
                            String[] setKV = queryKVPairao[i].split("=");
                            // Pairs that do not split into exactly two parts are left out of the
                            // signature, though they stay in the URL. For example "flag", "a=" and
                            // "a=b=c" are all dropped. Query keys are used still encoded, while
                            // values are decoded.
                            if (setKV.length == 2) {
                                if (kv.containsKey(setKV[0])) {
                                    kv.get(setKV[0]).add(URLDecoder.decode(setKV[1]));
                                } else {
                                    kv.put(setKV[0], createArray(URLDecoder.decode(setKV[1])));
                                }
                            }
                        }
                    }
                    RequestBody body = request.body();
                    // Only form bodies contribute, so JSON, multipart or empty bodies add nothing
                    // to the signature. Form names and values are both decoded, and a key used in
                    // both the query and the form collects all its values in one list.
                    if (body instanceof FormBody) {
                        FormBody realBody = (FormBody) body;
                        for (int i = 0; i < realBody.size(); i++) {
                            String key = URLDecoder.decode(realBody.encodedName(i));
                            String value = URLDecoder.decode(realBody.encodedValue(i));
                            if (kv.containsKey(key)) {
                                kv.get(key).add(value);
                            } else {
                                ArrayList<String> al = new ArrayList<>();
                                al.add(value);
                                kv.put(key, al);
                            }
                        }
                    }
                    // These three are put after the parameters, so they overwrite any caller
                    // parameter with the same name. They also keep sign_base non-empty, which the
                    // substring that drops the trailing '&' relies on.
                    kv.put("timestamp", createArray(timestamp));
                    kv.put("deviceKey", createArray(deviceKey));
                    kv.put("version", createArray(version));
                    String sign_base = "";
                    // Keys come out in TreeMap's case-sensitive order, where uppercase letters
                    // sort before lowercase. Each key's values are sorted too, so "tag=b&tag=a" is
                    // signed as "tag=a&tag=b".
                    for (Map.Entry<String, ArrayList<String>> params
                            : kv.entrySet()) {
                        Collections.sort(params.getValue());
                        for (int i = 0; i < params.getValue().size(); i++) {
                            sign_base += params.getKey() + "=" + params.getValue().get(i) + "&";
                        }
                    }
                    // Example: path "x/y" with query b=2&a=1 signs
                    // "x/y?a=1&b=2&deviceKey=D&timestamp=T&version=1.1.22".
                    String _signature = hmac_sha1(path + "?" + sign_base.substring(0, sign_base.length() - 1));
                    // The hex digest text, not the raw MAC bytes, is Base64-encoded (URL-safe, no
                    // line breaks) and then URL-encoded. Its 40 hex characters become 56 Base64
                    // characters ending in "==", which are sent as "%3D%3D".
                    String signature = URLEncoder.encode(Base64.encodeToString(_signature.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                    // addHeader appends, so a header of the same name already on the request is
                    // kept alongside these.
                    request = request.newBuilder()
                            .addHeader("Time-Stamp", timestamp)
                            .addHeader("Device-Key", deviceKey)
                            .addHeader("Version", getVersion())
                            .addHeader("Authorization", ChannelUtils.getPlatformName() + ":" + signature)
                            .addHeader("channel", ChannelUtils.getChannel())
                            .build();
                    // Only for a logged-in user. It carries the HMAC of api_token followed by the
                    // timestamp, encoded the same way as the main signature, so the token itself
                    // is not placed in a header.
                    if (User.getCurrent() != null) {
                        request = request.newBuilder()
                                .addHeader("User-Authorization", URLEncoder.encode(Base64.encodeToString(hmac_sha1(User.getCurrent().getApi_token() + timestamp).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)))
                                .build();
                    }
                    // SecurityException and NoSuchElementException from the rest of the chain are
                    // rethrown as the same UnknownHostException the offline path uses. Callers
                    // therefore see one exception type for these failures.
                    try {
                        Response response = chain.proceed(request);
                        return response;
                    } catch (SecurityException e) {
                        throw new UnknownHostException("Unable to resolve host");
                    } catch (NoSuchElementException e) {
                        throw new UnknownHostException("Unable to resolve host");
                    }
                }
            };

            // Both instances in this class and RetrofitAdapterForOldAPI use this same okhttpCache
            // directory, through the one shared Cache.
// Setup the Cache
            Cache cache = getSharedCache();
            // The logging interceptor is added last but still runs as an application interceptor,
            // after signing and the cache rewrite.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(signingInterceptor)
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .cache(cache)
                    .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .followSslRedirects(true)
                    .addInterceptor(loggingInterceptor)
                    .build();


            // Responses are parsed with Gson. No call adapter is added, so interface methods used
            // with this instance must return Call.
            retrofit = new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    /**
     * Same client setup as getInstance(Context), kept as a separate instance so its Retrofit can
     * carry the RxJava2 call adapter.
     */
    public static synchronized Retrofit getRxInstance(Context context) {
        if (rxRetrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            Interceptor signingInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    // Signing here copies getInstance(Context) step by step. A change to the
                    // scheme must be made in both copies and in RetrofitAdapterForOldAPI, or the
                    // instances sign differently.
                    request = request.newBuilder().url(ApiUrls.resolve(request.url().toString())).build();
                    String path = request.url().encodedPath();
                    if (path.charAt(0) == '/') {
                        path = path.substring(1);
                    }
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                    String deviceKey = DeviceUtils.getDeviceId(AppContext.getApplication());
                    String version = getVersion();
                    // Collect query and form parameters, sorted by key, for the signature
                    TreeMap<String, ArrayList<String>> kv = new TreeMap<>();
                    String query = request.url().encodedQuery();
                    if (!TextUtils.isEmpty(query)) {
                        String[] queryKVPairao = query.split("&");
                        for (int i = 0; i < queryKVPairao.length; i++) {
                            String[] setKV = queryKVPairao[i].split("=");
                            if (setKV.length == 2) {
                                if (kv.containsKey(setKV[0])) {
                                    kv.get(setKV[0]).add(URLDecoder.decode(setKV[1]));
                                } else {
                                    kv.put(setKV[0], createArray(URLDecoder.decode(setKV[1])));
                                }
                            }
                        }
                    }
                    RequestBody body = request.body();
                    if (body instanceof FormBody) {
                        FormBody realBody = (FormBody) body;
                        for (int i = 0; i < realBody.size(); i++) {
                            String key = URLDecoder.decode(realBody.encodedName(i));
                            String value = URLDecoder.decode(realBody.encodedValue(i));
                            if (kv.containsKey(key)) {
                                kv.get(key).add(value);
                            } else {
                                ArrayList<String> al = new ArrayList<>();
                                al.add(value);
                                kv.put(key, al);
                            }
                        }
                    }
                    kv.put("timestamp", createArray(timestamp));
                    kv.put("deviceKey", createArray(deviceKey));
                    kv.put("version", createArray(version));
                    String sign_base = "";
                    for (Map.Entry<String, ArrayList<String>> params
                            : kv.entrySet()) {
                        Collections.sort(params.getValue());
                        for (int i = 0; i < params.getValue().size(); i++) {
                            sign_base += params.getKey() + "=" + params.getValue().get(i) + "&";
                        }
                    }
                    String _signature = hmac_sha1(path + "?" + sign_base.substring(0, sign_base.length() - 1));
                    String signature = URLEncoder.encode(Base64.encodeToString(_signature.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                    request = request.newBuilder()
                            .addHeader("Time-Stamp", timestamp)
                            .addHeader("Device-Key", deviceKey)
                            .addHeader("Version", getVersion())
                            .addHeader("Authorization", ChannelUtils.getPlatformName() + ":" + signature)
                            .addHeader("channel", ChannelUtils.getChannel())
                            .build();
                    if (User.getCurrent() != null) {
                        request = request.newBuilder()
                                .addHeader("User-Authorization", URLEncoder.encode(Base64.encodeToString(hmac_sha1(User.getCurrent().getApi_token() + timestamp).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)))
                                .build();
                    }
                    try {
                        Response response = chain.proceed(request);
                        return response;
                    } catch (SecurityException e) {
                        throw new UnknownHostException("Unable to resolve host");
                    } catch (NoSuchElementException e) {
                        throw new UnknownHostException("Unable to resolve host");
                    }
                }
            };

// Setup the Cache
            Cache cache = getSharedCache();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(signingInterceptor)
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .cache(cache)
                    .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .followSslRedirects(true)
                    .addInterceptor(loggingInterceptor)
                    .build();


            rxRetrofit = new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                    .client(client)
                    .build();
        }
        return rxRetrofit;
    }

    private static String stringifyRequestBody(Request request) {
        String result = "did not work";
        try {
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
        }
        return result;
    }


    /**
     * Returns a mutable one-element list, because later values are appended to it and it is sorted
     * in place.
     */
    private static ArrayList<String> createArray(String s) {
        ArrayList<String> al = new ArrayList<>();
        al.add(s);
        return al;
    }


    /**
     * Keyed with the UTF-8 bytes of ChannelUtils.getSignKey(), it returns the MAC as lowercase
     * hex, 40 characters for SHA-1's 20 bytes. Any exception yields the empty string instead of
     * propagating.
     */
    public static String hmac_sha1(String value) {
        String result = "";
        try {
            byte[] keyBytes = ChannelUtils.getSignKey().getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));
            result = bytesToHexString(rawHmac);
        } catch (Exception e) {
        }
        return result;
    }

    public static final String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF turns a signed byte into 0..255 before formatting, so byte -1
            // gives "ff" rather than "ffffffff". One-digit results get a leading zero, so 0x0A
            // gives "0a".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp);
        }
        return sb.toString();
    }
}
