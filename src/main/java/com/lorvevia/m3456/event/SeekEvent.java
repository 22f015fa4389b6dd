package com.lorvevia.m3456.event;

/**
 * Asks AudioPlayerService to seek; progress is a percentage (0–100) of the track length.
 */
public class SeekEvent {
    private final int progress;

    public SeekEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
