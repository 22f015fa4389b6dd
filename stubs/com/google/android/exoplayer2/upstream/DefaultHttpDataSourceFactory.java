/*
 * Stand-in for ExoPlayer (r2.4 API), which is not served: it plays nothing. prepare() reports a
 * source error through the EventListeners (posted on the main looper), so the app falls back to
 * another engine.
 */
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new StandInHttpDataSource(userAgent);
    }

    /** Keeps its request properties; it never opens a connection. */
    private static final class StandInHttpDataSource implements HttpDataSource {
        private final Map<String, String> requestProperties = new HashMap<>();

        StandInHttpDataSource(String userAgent) {
            requestProperties.put("User-Agent", userAgent);
        }

        @Override
        public void setRequestProperty(String name, String value) {
            requestProperties.put(name, value);
        }
    }
}
