package com.lorvevia.m3456.event;

/**
 * Posted by AudioPlayerService when its play state is known: 1 playing, 2 paused or not
 * playing, 3 stopped (service gone, track display cleared).
 */
public class PlayStateEvent {
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    public final int state;

    public PlayStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Same value as getState.
     */
    public int getStatus() {
        return state;
    }
}
