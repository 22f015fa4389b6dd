package com.lorvevia.m3456.data.audio;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favourite audio, one row per audio id, holding the audio's fields so the favourites list
 * can be shown offline.
 */
@DatabaseTable(tableName = "AudioFavouriteInfo")
public class AudioFavouriteInfo {
    public static String TABLE_NAME = "AudioFavouriteInfo";

    /**
     * The audio id, supplied by the caller.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String image;
    @DatabaseField
    private String resource;
    @DatabaseField
    private String singer;
    @DatabaseField
    private int authorize;
    @DatabaseField
    private int play_count;
    @DatabaseField
    private int age_type;
    @DatabaseField
    private int copyright_type;
    @DatabaseField
    private String copyright_name;
    @DatabaseField
    private int status;
    @DatabaseField
    private String lrc_file_url;

    /**
     * No-argument constructor used by ORMLite when it reads rows.
     */
    public AudioFavouriteInfo() {
    }

    /**
     * The stored audio as an AudioModel, for lists and the player.
     */
    public AudioModel getAudioModel() {
        return new AudioModel(id, name, image, resource, play_count, age_type, copyright_type,
                copyright_name, singer, authorize, status, lrc_file_url);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
