/*
 * Wraps an array of AudioModel items in a Serializable holder; the accessors return and store the
 * array as given.
 */
package com.lorvevia.m3456.data;

import com.lorvevia.m3456.data.audio.AudioModel;

import java.io.Serializable;

public class AudioRecord implements Serializable {
    AudioModel[] audios;

    public AudioModel[] getAudios() {
        return audios;
    }

    public void setAudios(AudioModel[] audios) {
        this.audios = audios;
    }
}
