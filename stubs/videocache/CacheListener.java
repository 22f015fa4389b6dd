/*
 * Small working replacement for the private video proxy-cache library the app was built with
 * (not served): told how much of a proxied URL is cached. Calls arrive on the main looper.
 */
package videocache;

import java.io.File;

public interface CacheListener {
    /**
     * cacheFile is the file being written (name ending in ".download") while the download runs,
     * and the finished cache file when percentsAvailable is 100.
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
