/*
 * Callback base that receives player events as an event name and message.
 */
package com.lorvevia.library.player;

public abstract class PlayerListener {
    public abstract void onEvent(String event, String msg);
}
