package com.lorvevia.m3456.data.audio;

import java.io.Serializable;

/**
 * An audio category from audio_categories. Its playlists come from
 * audio_categories/{id}/playlists. Serializable so a page can receive it in its arguments.
 */
public class AudioCategoryModel implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
