package com.lorvevia.m3456.api;

import a.aa;
import a.ab;
import a.ac;
import a.c_2;
import a.d;
import a.q;
import a.u;
import a.x;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lorvevia.AppContext;
import com.lorvevia.m3456.data.User;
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
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Single Retrofit instance for API_BASE_URL, which has no api/v1 prefix. Signing works as in
 * RetrofitAdapter, except that every request first passes through wrapRequest.
 */
public class RetrofitAdapterForOldAPI {

    public static final String API_BASE_URL = "https://api.example/";
    private static final String TAG = "Retrofit";
    private static final int TIME_OUT = 30 * 1000;
    private static final int UPLOAD_TIME_OUT = 30 * 1000;
    private static Retrofit retrofit;
    // Forces cached responses while offline and rewrites the response cache headers
    private static final u REWRITE_CACHE_CONTROL_INTERCEPTOR = new u() {
        @Override
        public ac intercept(u.a_2 chain) throws IOException {
            aa request = chain.a();

            // Only wifi counts as connected, so on mobile data the request is rewritten with d.b
            // as well.
            if (!AppUtils.isWifiConnected(AppContext.getApplication())) {
                request = request.e()
                        .a(d.b)
                        .c();
                Log.w(TAG, "no network");
            }

            ac originalResponse = chain.a(request);
            if (AppUtils.isWifiConnected(AppContext.getApplication())) {
                String cacheControl = request.f().toString();
                return originalResponse.i()
                        .a("Cache-Control", cacheControl)
                        .b("Pragma")
                        .a();
            } else {
                // max-stale=2419200 seconds is 28 days.
                return originalResponse.i()
                        .a("Cache-Control", "public, only-if-cached, max-stale=2419200")
                        .b("Pragma")
                        .a();
            }
        }
    };

    public static synchronized Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }

    private static String getVersion() {
        // "1.1.22.release" becomes "1.1.22". The value is used in both the signature and the
        // Version header.
        return "1.1.22.release".replace(".debug", "").replace(".release", "");
    }

    public static synchronized Retrofit getInstance(Context context) {
        if (retrofit == null) {
            a.b.a_2 loggingInterceptor = new a.b.a_2();
            loggingInterceptor.a(a.b.a_2.a_3.NONE);
            u signingInterceptor = new u() {
                @Override
                public ac intercept(u.a_2 chain) throws IOException {
                    // Wrapping happens before signing, so the os, code, uuid and channel fields
                    // added to the body are part of the signed parameters.
                    aa request = wrapRequest(chain.a());
                    String path = request.a().h();
                    // charAt(0) requires a non-empty path. A leading '/' is dropped before
                    // signing.
                    if (path.charAt(0) == '/') {
                        path = path.substring(1);
                    }
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                    String deviceKey = DeviceUtils.getDeviceId(AppContext.getApplication());
                    String version = getVersion();
                    // Collect query and form parameters, sorted by key, for the signature
                    TreeMap<String, ArrayList<String>> kv = new TreeMap<>();
                    String query = request.a().k();
                    if (!TextUtils.isEmpty(query)) {
                        String[] queryKVPairao = query.split("&");
                        for (int i = 0; i < queryKVPairao.length; i++) {
                            // Pairs that do not split into exactly two parts, such as "a=" or
                            // "a=b=c", are left out of the signature.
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
                    ab body = request.d();
                    if (body instanceof q) {
                        q realBody = (q) body;
                        for (int i = 0; i < realBody.a(); i++) {
                            String key = URLDecoder.decode(realBody.a(i));
                            String value = URLDecoder.decode(realBody.b(i));
                            if (kv.containsKey(key)) {
                                kv.get(key).add(value);
                            } else {
                                ArrayList<String> al = new ArrayList<>();
                                al.add(value);
                                kv.put(key, al);
                            }
                        }
                    }
                    // These override any caller parameter with the same names and keep kv
                    // non-empty, so the trailing '&' dropped below always exists.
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
                    String signature = URLEncoder.encode(Base64.encodeToString(_signature.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));

                    request = request.e()
                            .b("Time-Stamp", timestamp)
                            .b("Device-Key", deviceKey)
                            .b("Version", getVersion())
                            .b("Authorization", ChannelUtils.getPlatformName() + ":" + signature)
                            .b("channel", ChannelUtils.getChannel())
                            .c();
                    if (User.getCurrent() != null) {
                        request = request.e()
                                .b("User-Authorization", URLEncoder.encode(Base64.encodeToString(hmac_sha1(User.getCurrent().getApi_token() + timestamp).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)))
                                .c();
                    }
                    // Rethrown as UnknownHostException so callers handle them as an ordinary
                    // IOException.
                    try {
                        ac response = chain.a(request);
                        return response;
                    } catch (SecurityException e) {
                        throw new UnknownHostException("Unable to resolve host");
                    } catch (NoSuchElementException e) {
                        throw new UnknownHostException("Unable to resolve host");
                    }
                }
            };

            File cacheDirectory = new File(AppContext.getApplication().getCacheDir(), "okhttpCache");
// Setup the Cache
            c_2 cache = new c_2(cacheDirectory, 20 * 1024 * 1024);
            x client = new x.a_2()
                    .a(signingInterceptor)
                    .a(cache)
                    .b(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .a(TIME_OUT, TimeUnit.MILLISECONDS)
                    .b(TIME_OUT, TimeUnit.MILLISECONDS)
                    .a(true)
                    .a(loggingInterceptor)
                    .a();
            retrofit = new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    private static String stringifyRequestBody(aa request) {
        String result = "did not work";
        try {
            aa copy = request.e().c();
            Buffer buffer = new Buffer();
            copy.d().writeTo(buffer);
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
     * Returns the lowercase hex of the HMAC-SHA1, or an empty string if any step throws.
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
            // The 0xFF mask stops sign extension, and the zero pad keeps two characters per byte.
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
    public static aa wrapRequest(aa request) {
        // Builds a new request from request.a() with a fixed User-Agent. The body is always
        // replaced by a form body.
        aa.a_2 builder = new aa.a_2()
                .a("User-Agent", "android okhttp " + "3.3.1")
                .a(request.a());

        // An existing form body keeps its fields, URL-decoded, followed by the four added ones.
        // Any other body, or none, is replaced by a form body holding only the four fields.
        ab body = request.d();
        if (body instanceof q) {
            q bodyParams = (q) body;
            q.a_2 bodyBuild = new q.a_2();

            for (int i = 0; i < bodyParams.a(); i++) {
                bodyBuild.a(URLDecoder.decode(bodyParams.a(i)), URLDecoder.decode(bodyParams.b(i)));
            }
            bodyBuild.a("os", "3");//3==android
            bodyBuild.a("code", String.valueOf(10122));
            bodyBuild.a("uuid", AppUtils.getOrCreateDeviceId());
            bodyBuild.a("channel", ChannelUtils.getChannel());
            builder.a(request.b(), bodyBuild.a());
        } else {
            q.a_2 bodyBuild = new q.a_2();
            bodyBuild.a("os", "3");//3==android
            bodyBuild.a("code", String.valueOf(10122));
            bodyBuild.a("uuid", AppUtils.getOrCreateDeviceId());
            bodyBuild.a("channel", ChannelUtils.getChannel());
            builder.a(request.b(), bodyBuild.a());
        }

        return builder.c();
    }
}
