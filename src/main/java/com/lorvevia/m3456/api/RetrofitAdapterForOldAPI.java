/*
 * Builds one lazily created Retrofit instance for the older API root. Its requests are first
 * rebuilt by wrapRequest to carry os, code, uuid and channel form fields, then signed the same way
 * as in RetrofitAdapter. Because signing reads the rebuilt form body, those added fields enter the
 * signature too. Cache rules come from a network-only interceptor that treats any connection other
 * than wifi as offline. The client uses RetrofitAdapter's shared Cache.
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
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lorvevia.AppContext;
import com.lorvevia.m3456.data.User;
import com.lorvevia.m3456.config.ApiUrls;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ChannelUtils;
import com.lorvevia.m3456.util.DeviceUtils;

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
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitAdapterForOldAPI {

    /**
     * Root of the older endpoints, without the "api/v1/" segment that RetrofitAdapter uses.
     */
    public static final String API_BASE_URL = "https://api.example/";
    private static final String TAG = "Retrofit";
    private static final int TIME_OUT = 30 * 1000;
    private static final int UPLOAD_TIME_OUT = 30 * 1000;
    /**
     * Built once by getInstance(Context) under the class lock and reused afterwards.
     */
    private static Retrofit retrofit;
    // Forces cached responses while offline and rewrites the response cache headers
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Registered only as a network interceptor, so it runs just for calls that reach the
            // network, after OkHttp's cache has been consulted. The header it returns is what the
            // cache stores with the response.
            Request request = chain.request();

            // Only wifi counts as connected, so on mobile data the request is rewritten with CacheControl.FORCE_CACHE
            // as well.
            if (!AppUtils.isWifiConnected(AppContext.getApplication())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.w(TAG, "no network");
            }

            Response originalResponse = chain.proceed(request);
            if (AppUtils.isWifiConnected(AppContext.getApplication())) {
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
     * Delegates using the application context from AppContext.
     */
    public static synchronized Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }

    /**
     * Same derivation as in RetrofitAdapter: "1.1.22.release" becomes "1.1.22".
     */
    private static String getVersion() {
        return "1.1.22.release".replace(".debug", "").replace(".release", "");
    }

    /**
     * Application interceptors run signing, then logging. Unlike RetrofitAdapter, no cache-rewrite
     * interceptor runs ahead of the cache here.
     */
    public static synchronized Retrofit getInstance(Context context) {
        if (retrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            Interceptor signingInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // wrapRequest runs before the URL is resolved and before signing. Its extra
                    // form fields are therefore part of the signed string, and the caller's
                    // original headers are already gone when the signing headers are added.
                    Request request = wrapRequest(chain.request());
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
                            // As in RetrofitAdapter, query pairs that do not split into exactly
                            // two parts are left out of the signature.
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
                    // Added after the form fields, so a caller field named timestamp, deviceKey or
                    // version is replaced in the signature. The wrapped body's channel field is
                    // signed because it is a form field, not because of the channel header.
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
                    // Example: with no query, the wrapped body gives
                    // "x/y?channel=C&code=10122&deviceKey=D&os=3&timestamp=T&uuid=U&version=1.1.22".
                    String _signature = hmac_sha1(path + "?" + sign_base.substring(0, sign_base.length() - 1));
                    // Encoded as in RetrofitAdapter: the hex digest text is Base64-encoded
                    // URL-safe with no line breaks, then URL-encoded.
                    String signature = URLEncoder.encode(Base64.encodeToString(_signature.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));

                    request = request.newBuilder()
                            .addHeader("Time-Stamp", timestamp)
                            .addHeader("Device-Key", deviceKey)
                            .addHeader("Version", getVersion())
                            .addHeader("Authorization", ChannelUtils.getPlatformName() + ":" + signature)
                            .addHeader("channel", ChannelUtils.getChannel())
                            .build();
                    // Present only when a user is logged in. The HMAC covers the api_token
                    // followed by the timestamp.
                    if (User.getCurrent() != null) {
                        request = request.newBuilder()
                                .addHeader("User-Authorization", URLEncoder.encode(Base64.encodeToString(hmac_sha1(User.getCurrent().getApi_token() + timestamp).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)))
                                .build();
                    }
                    // Both exception types are rethrown as UnknownHostException, matching
                    // RetrofitAdapter.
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
            Cache cache = RetrofitAdapter.getSharedCache();
            // Shares RetrofitAdapter's single Cache, so entries from either adapter live in the
            // same okhttpCache directory under one size limit.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(signingInterceptor)
                    .cache(cache)
                    .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .followSslRedirects(true)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // Gson converter only, so interface methods used with this instance must return Call.
            retrofit = new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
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


    private static ArrayList<String> createArray(String s) {
        ArrayList<String> al = new ArrayList<>();
        al.add(s);
        return al;
    }


    /**
     * Same as RetrofitAdapter.hmac_sha1: lowercase hex output, or the empty string on any
     * exception.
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
            // The 0xFF mask keeps negative bytes to two hex digits, and single digits are
            // zero-padded.
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp);
        }
        return sb.toString();
    }

    /**
     * 在所有的请求中加入 os、code、uuid 和 channel 字段
     */
    public static Request wrapRequest(Request request) {
        // Builds a new request from request.url() with a fixed User-Agent. The body is always
        // replaced by a form body.
        Request.Builder builder = new Request.Builder()
                .header("User-Agent", "android okhttp " + "3.3.1")
                .url(request.url());

        // A form body is rebuilt field by field. Names and values are decoded and re-added so
        // FormBody.Builder encodes them again, and the four fields are appended after the
        // caller's.
        RequestBody body = request.body();
        if (body instanceof FormBody) {
            FormBody bodyParams = (FormBody) body;
            FormBody.Builder bodyBuild = new FormBody.Builder();

            for (int i = 0; i < bodyParams.size(); i++) {
                bodyBuild.add(URLDecoder.decode(bodyParams.encodedName(i)), URLDecoder.decode(bodyParams.encodedValue(i)));
            }
            // Appended, not set, so a caller field with the same name stays and the body carries
            // both values. The signing step then collects and sorts those values together.
            bodyBuild.add("os", "3");//3==android
            bodyBuild.add("code", String.valueOf(10122));
            bodyBuild.add("uuid", AppUtils.getOrCreateDeviceId());
            bodyBuild.add("channel", ChannelUtils.getChannel());
            builder.method(request.method(), bodyBuild.build());
        } else if ("GET".equals(request.method()) || "HEAD".equals(request.method())) {
            builder.method(request.method(), null);
        } else {
            // Any other method whose body is absent or not a form, such as a JSON, multipart or
            // empty POST, loses that body, and only the four fields are sent.
            FormBody.Builder bodyBuild = new FormBody.Builder();
            bodyBuild.add("os", "3");//3==android
            bodyBuild.add("code", String.valueOf(10122));
            bodyBuild.add("uuid", AppUtils.getOrCreateDeviceId());
            bodyBuild.add("channel", ChannelUtils.getChannel());
            builder.method(request.method(), bodyBuild.build());
        }

        // Apart from User-Agent, headers on the incoming request are not copied. Cache-Control
        // from an @Headers annotation, for example, does not reach the signing interceptor or the
        // cache.
        return builder.build();
    }
}
