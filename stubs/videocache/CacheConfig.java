/*
 * Small working replacement for the private video proxy-cache library the app was built with
 * (not served): the per-URL download rule the player works out (DownloadProgressMonitor) and
 * registers with ProxyCacheServer.setCacheConfig, which keeps it. It is also stored in play
 * reports, whose JSON keeps the short field names "a".."d".
 */
package videocache;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CacheConfig implements Serializable {
    /** mode: the rule is a byte count (bufferBytes). */
    public static final int MODE_PROGRESS = 0x65;
    /** mode: the rule is a speed as a multiple of the bitrate (speedRatio). */
    public static final int MODE_SPEED = 0x66;

    /** MODE_PROGRESS or MODE_SPEED. */
    @SerializedName("a")
    public int mode;

    /** For MODE_PROGRESS: a byte count, N * bitrate / 8 for the N the test group names. */
    @SerializedName("b")
    public long bufferBytes;

    /** For MODE_SPEED: a download speed as a multiple of the bitrate. */
    @SerializedName("c")
    public float speedRatio;

    /** Estimated bitrate of the video: file size in bytes * 8 / video duration. */
    @SerializedName("d")
    public long bitrate;
}
