package com.lorvevia.m3456.event;

import com.lorvevia.m3456.data.audio.AudioModel;

/**
 * Posted by AudioPlayerService while an audio plays (every 100 ms, and once with position 0 when
 * it is prepared). Times are in ms.
 */
public class PlayProgressEvent {
    public final int id;
    public final String name;
    public final long position;
    public final long duration;
    public final AudioModel audio;

    /**
     * id and name are those of the audio being played; audio is the playing model itself.
     */
    public PlayProgressEvent(int id, String name, long position, long duration, AudioModel audio) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.duration = duration;
        this.audio = audio;
    }
}
