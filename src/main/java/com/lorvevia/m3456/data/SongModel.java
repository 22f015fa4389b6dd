/*
 * Wraps a song as a string-keyed map of values; the public string constants name the expected
 * keys, and two int constants give the song type codes.
 */
package com.lorvevia.m3456.data;

import java.io.Serializable;
import java.util.Map;

public class SongModel implements Serializable {
    public static final int SONG_TYPE_VIDEO = 1;
    public static final int SONG_TYPE_AUDIO = 2;

    /**
     * These key names are static but not final, so assigning one changes the key for every caller.
     */
    public static String id = "id";
    public static String song_name = "song_name";
    public static String song_type = "song_type";
    public static String song_age_type = "song_age_type";
    public static String song_image = "song_image";
    public static String song_image_suffix = "song_image_suffix";
    public static String song_url = "song_url";
    public static String song_lyrics_url = "song_lyrics_url";
    public static String song_copy_right_type = "song_copy_right_type";
    public static String copyright_name = "copyright_name";
    public static String song_play_count = "song_play_count";
    public static String song_status = "song_status";
    public static String song_size = "song_size";
    /**
     * The key string here differs from the field name.
     */
    public static String song_iqiyi_fileid = "iqiyi_fileid";

    /**
     * Null until setValue is called; the map is stored as given, not copied.
     */
    private Map<String, Object> value;

    public Map<String, Object> getValue() {
        return value;
    }

    public void setValue(Map<String, Object> value) {
        this.value = value;
    }
}
