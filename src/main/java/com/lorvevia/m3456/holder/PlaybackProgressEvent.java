package com.lorvevia.m3456.holder;

/**
 * Progress of the video player (or of a pre-roll countdown), posted on the EventBus. Times are in
 * whole seconds; index is the playlist position and title the item's name.
 */
public class PlaybackProgressEvent {
    public final int index;
    public final String title;
    public final int position;
    public final int duration;

    public PlaybackProgressEvent(int index, String title, int position, int duration) {
        this.index = index;
        this.title = title;
        this.position = position;
        this.duration = duration;
    }
}
