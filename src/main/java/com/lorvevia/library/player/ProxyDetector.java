/*
 * Reports whether JVM system properties name an HTTP or HTTPS proxy host.
 */
package com.lorvevia.library.player;

import android.text.TextUtils;

import java.util.Properties;

public class ProxyDetector {
    public static boolean hasProxy(){
        boolean hasProxy = false;
        try {
            Properties properties = System.getProperties();
            String httpProxyIp = properties.getProperty("http.proxyHost");
            String httpsProxyIp = properties.getProperty("https.proxyHost");

            // Either host being non-empty counts. Any exception while reading the properties, such
            // as a SecurityException, yields false.
            if(!TextUtils.isEmpty(httpProxyIp) || !TextUtils.isEmpty(httpsProxyIp)) {
                hasProxy = true;
            }
        } catch (Exception ignored) {
        }
        return hasProxy;
    }
}
