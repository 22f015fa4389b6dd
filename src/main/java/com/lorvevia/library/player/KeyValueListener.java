/*
 * Callback taking one key with its string value per call.
 */
package com.lorvevia.library.player;

public interface KeyValueListener {
    void accept(String key, String value);
}
