package com.lorvevia.m3456.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.lorvevia.AppContext;
import com.lorvevia.m3456.config.ApiUrls;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The one Volley request queue of the app, used by ServerApi. It also builds the GET and POST
 * string requests ServerApi sends through it.
 */
public class RequestManager {

    private static RequestManager instance;

    /**
     * Requests that are sent again after a 5xx answer, as long as their retry policy allows.
     * Weak keys, so a finished request does not stay here.
     */
    private static final Set<Request<?>> retryServerErrors =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Request<?>, Boolean>()));

    private final RequestQueue requestQueue;

    /**
     * Built as Volley.newRequestQueue(context) builds its queue (disk cache in cacheDir/volley,
     * BasicNetwork over HurlStack), with the network wrapped so a request can ask for 5xx answers
     * to be retried, which Volley 1.0.19 never does by itself.
     */
    private RequestManager(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
                new ServerErrorRetryNetwork(new BasicNetwork(new HurlStack())));
        requestQueue.start();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager(AppContext.getInstance().getApplicationContext());
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    /**
     * Cancels every queued or running request whose tag equals the given tag; they deliver
     * nothing afterwards.
     */
    public void cancelAll(String tag) {
        requestQueue.cancelAll(tag);
    }

    /**
     * Whether a 5xx answer to this request is retried under its retry policy (off by default).
     */
    public static void setShouldRetryServerErrors(Request<?> request, boolean shouldRetry) {
        if (shouldRetry) {
            retryServerErrors.add(request);
        } else {
            retryServerErrors.remove(request);
        }
    }

    public static StringRequest createGetRequest(String url, Response.Listener<String> listener,
                                                 Response.ErrorListener errorListener) {
        return createGetRequest(url, null, listener, errorListener);
    }

    /**
     * A GET whose parameters go into the query string. Null values are left out.
     */
    public static StringRequest createGetRequest(String url, Map<String, String> params,
                                                 Response.Listener<String> listener,
                                                 Response.ErrorListener errorListener) {
        Uri.Builder builder = Uri.parse(ApiUrls.resolve(url)).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return new StringRequest(Request.Method.GET, builder.build().toString(), listener, errorListener);
    }

    /**
     * A POST whose parameters are sent form-encoded in the body. Null values are left out, and
     * the map is copied, so later changes to it are not sent.
     */
    public static StringRequest createPostRequest(String url, Map<String, String> params,
                                                  Response.Listener<String> listener,
                                                  Response.ErrorListener errorListener) {
        final Map<String, String> body = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return new StringRequest(Request.Method.POST, ApiUrls.resolve(url), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return body;
            }
        };
    }

    /**
     * Passes every request to Volley's network. A 5xx answer (Volley 1.0.19 reports it, like every
     * other status it does not handle, as a ServerError) to a request marked with
     * setShouldRetryServerErrors(request, true) goes to its retry policy, which either allows one
     * more attempt or throws the error on.
     */
    private static final class ServerErrorRetryNetwork implements Network {
        private final Network network;

        ServerErrorRetryNetwork(Network network) {
            this.network = network;
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            while (true) {
                try {
                    return network.performRequest(request);
                } catch (ServerError error) {
                    if (error.networkResponse == null || error.networkResponse.statusCode < 500
                            || !retryServerErrors.contains(request)) {
                        throw error;
                    }
                    request.addMarker("server-retry");
                    request.getRetryPolicy().retry(error);
                }
            }
        }
    }
}
