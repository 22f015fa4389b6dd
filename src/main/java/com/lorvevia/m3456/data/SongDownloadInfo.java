/*
 * Maps one downloaded song to the SongDownloadInfo table through ORMLite annotations, storing its
 * metadata, local file path, finished flag, play counts, status and a time value. Records come
 * from the full constructor or from the empty one the mapper uses. Afterwards only the URL, local
 * path, finished flag and local play count change, through setters. The natural order puts songs
 * with higher local play counts first.
 */
package com.lorvevia.m3456.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SongDownloadInfo")
public class SongDownloadInfo implements Comparable<SongDownloadInfo> {
    /**
     * Mirrors the tableName in the annotation above, so changing one without the other makes them
     * disagree.
     */
    public static String TABLE_NAME = "SongDownloadInfo";

    /**
     * The id column is the primary key; -1 marks an object whose id was never set by the
     * constructor or loaded from the database.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id = -1;
    @DatabaseField
    private String song_name;
    /**
     * Indexed, unlike the other song metadata columns.
     */
    @DatabaseField(index = true)
    private int song_type;
    @DatabaseField
    private int song_age_type;
    @DatabaseField
    private String song_image;
    @DatabaseField
    private String song_image_suffix;
    @DatabaseField
    private String song_url;
    @DatabaseField
    private String song_lyrics_url;
    @DatabaseField
    private int song_copy_right_type;
    @DatabaseField
    private String copyright_name;

    @DatabaseField
    private String song_local_path;
    @DatabaseField
    private boolean is_finished;
    @DatabaseField
    private int song_play_count;
    @DatabaseField
    private int song_status;
    @DatabaseField
    private int local_play_count; //本地播放次数
    @DatabaseField
    private long time;

    /**
     * No-argument constructor that ORMLite needs to build objects from rows; fields keep their
     * defaults until the mapper fills them.
     */
    public SongDownloadInfo() {
    }

    /**
     * Sets every stored column except local_play_count, which stays 0 until setLocal_play_count is
     * called.
     */
    public SongDownloadInfo(int id, int song_type, String song_name, int song_age_type, String song_image, String song_image_suffix,
                            String song_url, String song_lyrics_url, int song_copy_right_type, String copyright_name,
                            String song_local_path, boolean is_finished, int song_play_count, int song_status, long time) {
        this.id = id;
        this.song_name = song_name;
        this.song_type = song_type;
        this.song_age_type = song_age_type;
        this.song_image = song_image;
        this.song_image_suffix = song_image_suffix;
        this.song_url = song_url;
        this.song_lyrics_url = song_lyrics_url;
        this.song_copy_right_type = song_copy_right_type;
        this.copyright_name = copyright_name;
        this.song_local_path = song_local_path;
        this.is_finished = is_finished;
        this.song_play_count = song_play_count;
        this.song_status = song_status;
        this.time = time;
    }

    /**
     * Returns the id column even though the getter name differs from the field name.
     */
    public int getSong_id() {
        return id;
    }

    public int getSong_type() {
        return song_type;
    }

    public String getSong_name() {
        return song_name;
    }

    public int getSong_age_type() {
        return song_age_type;
    }

    public String getSong_image() {
        return song_image;
    }

    public String getSong_image_suffix() {
        return song_image_suffix;
    }

    public String getSong_url() {
        return song_url;
    }

    public void setSong_url(String song_url) {
        this.song_url = song_url;
    }

    public String getSong_lyrics_url() {
        return song_lyrics_url;
    }

    public int getSong_copy_right_type() {
        return song_copy_right_type;
    }

    public String getCopyright_name() {
        return copyright_name;
    }

    public int getSong_status() {
        return song_status;
    }

    public int getSong_play_count() {
        return song_play_count;
    }

    public String getSong_local_path() {
        return song_local_path;
    }

    public void setSong_local_path(String song_local_path) {
        this.song_local_path = song_local_path;
    }

    public boolean getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public int getLocal_play_count() {
        return local_play_count;
    }

    public void setLocal_play_count(int local_play_count) {
        this.local_play_count = local_play_count;
    }


    /**
     * Orders by local_play_count descending: with this at 5 and another at 2 the result is -5 + 2
     * = -3, so this sorts first; equal counts give 0.
     */
    @Override
    public int compareTo(SongDownloadInfo another) {
        return -this.local_play_count + another.local_play_count;
    }
}
