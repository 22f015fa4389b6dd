/*
 * Static helpers for the player adapters: text built from an exception and its stack, the cause
 * inside an ExoPlaybackException, a Wi-Fi connection check and a probe for one named HEVC decoder.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.android.exoplayer2.ExoPlaybackException;

public class PlayerUtils {
    private static int sdkVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * 异常堆栈信息
     * @param e   异常
     * @return String
     */
    public static String describeException(Exception e) {
        // Builds the class name, a colon and the message, then each stack frame followed by a
        // newline; the first frame follows the message with no separator, as in
        // IOException:closedat x.y(Z.java:3).
        StringBuffer cause = new StringBuffer();
        cause.append(e.getClass().getSimpleName() + ":" + e.getMessage());
        StackTraceElement[] elements = e.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
            cause.append(elements[i].toString());
            cause.append("\n");
        }
        return cause.toString();
    }

    /**
     * 播放异常
     * @param e   ExoPlaybackException
     * @return Exception
     */
    public static Exception unwrapPlaybackException(ExoPlaybackException e) {
        // Picks the cause that matches the error type; a null argument or any other type gives
        // null.
        if (e != null) {
            switch (e.type){
                case ExoPlaybackException.TYPE_SOURCE:
                    return e.getSourceException();
                case ExoPlaybackException.TYPE_RENDERER:
                    return e.getRendererException();
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    return e.getUnexpectedException();
                default:break;
            }
        }
        return null;
    }

    /**
     * wifi是否连接
     * @param context  上下文
     * @return boolean
     */
    public static boolean isWifiConnected(Context context) {
        // Any exception, or a missing service or network entry, yields false.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否存在 OMX.google.hevc.decoder 解码器
     * @return 存在返回1，否则返回0
     */
    public static int supportsHevc() {
        // Only API levels above LOLLIPOP scan the codec list; older devices and any exception give
        // 0.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP){
            try {
                for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
                    MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
                    // Matches this exact decoder name only, so other HEVC decoders do not count.
                    if ("OMX.google.hevc.decoder".equals(mediaCodecInfo.getName())) {
                        return 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

}
