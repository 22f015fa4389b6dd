/*
 * Small working replacement for the private video proxy-cache library the app was built with
 * (not served): hands out one ProxyCacheServer per cache directory.
 */
package videocache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ProxyCacheFactory {
    private static final Map<String, ProxyCacheServer> SERVERS = new HashMap<>();

    private ProxyCacheFactory() {
    }

    /**
     * The server caching into cacheDir, started on first use.
     */
    public static synchronized ProxyCacheServer getProxy(Context context, String cacheDir) {
        String key = new File(cacheDir).getAbsolutePath();
        ProxyCacheServer server = SERVERS.get(key);
        if (server == null) {
            server = new ProxyCacheServer(new File(key));
            SERVERS.put(key, server);
        }
        return server;
    }
}
