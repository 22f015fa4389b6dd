package com.lorvevia.m3456.event;

import com.lorvevia.m3456.data.audio.AudioModel;

import java.util.List;

/**
 * The audio playlist or the position in it changed; index points into audios.
 */
public class PlaylistChangeEvent {
    public final List<AudioModel> audios;
    public final int index;

    public PlaylistChangeEvent(List<AudioModel> audios, int index) {
        this.audios = audios;
        this.index = index;
    }
}
