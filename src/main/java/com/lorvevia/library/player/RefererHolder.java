/*
 * Process-wide Referer; VideoViewProxy sends it as a header when non-empty.
 */
package com.lorvevia.library.player;

public class RefererHolder {
    public static String referer = null;
}
