package com.lorvevia.m3456.event;

import android.graphics.Bitmap;

/**
 * A command for AudioPlayerService, posted by the audio screens and by the service itself; the
 * screens also receive it to update their buttons. action (also readable as type):
 * 1 play current, 2 pause, 3 previous, 4 next, 5 play at index, 6 resume, 7 stop,
 * 8 report state, 9 set cover, 10 set play mode (mode 12 order, 13 repeat one, 14 shuffle;
 * 0 steps to the next mode).
 */
public class PlayerCommandEvent {
    public final int action;
    /**
     * The same value as action.
     */
    public final int type;
    public final int index;
    /**
     * A command-specific value; every command posted today passes 0.
     */
    public final int extra;
    public final int mode;
    /**
     * The notification cover for command 9; set on the event before posting it.
     */
    public Bitmap cover;

    public PlayerCommandEvent(int action) {
        this(action, 0, 0, 0);
    }

    public PlayerCommandEvent(int action, int mode) {
        this(action, 0, 0, mode);
    }

    public PlayerCommandEvent(int action, int index, int extra, int mode) {
        this.action = action;
        this.type = action;
        this.index = index;
        this.extra = extra;
        this.mode = mode;
    }
}
