/*
 * Keeps one ORMLite row per id that records a play position, a playlist name and an information
 * string, plus a save time in milliseconds. Both constructors set saveTime to the current time
 * when the object is made.
 */
package com.lorvevia.m3456.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 最近播放
 */
@DatabaseTable(tableName = "VideoPlayHistoryInfo")
public class VideoPlayHistoryInfo {
    /**
     * Matches the tableName in the annotation above.
     */
    public static String TABLE_NAME = "VideoPlayHistoryInfo";

    /**
     * 音乐ID
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    /**
     * 保存时间
     */
    @DatabaseField
    private long saveTime;

    /**
     * 播放的位置
     */
    @DatabaseField
    private int playIndex;

    @DatabaseField
    private String playlistName;

    @DatabaseField
    private String playlistInformation;

    /**
     * ORMLite uses this constructor when it reads rows back.
     */
    public VideoPlayHistoryInfo() {
    }

    /**
     * Takes playlistInformation before playlistName, the reverse of the field order, and leaves id
     * at its default of 0; saveTime is set to the current time.
     */
    public VideoPlayHistoryInfo(int playIndex, String playlistInformation, String playlistName) {
        this.playIndex = playIndex;
        this.playlistName = playlistName;
        this.playlistInformation = playlistInformation;
        this.saveTime = System.currentTimeMillis();
    }

    /**
     * Also takes the id that ORMLite uses as the row's primary key.
     */
    public VideoPlayHistoryInfo(int id, long saveTime, int playIndex, String playlistInformation, String playlistName) {
        this.id = id;
        this.saveTime = saveTime;
        this.playIndex = playIndex;
        this.playlistName = playlistName;
        this.playlistInformation = playlistInformation;
        this.saveTime = System.currentTimeMillis();
    }

    public String getPlaylistInformation() {
        return playlistInformation;
    }

    public void setPlaylistInformation(String playlistInformation) {
        this.playlistInformation = playlistInformation;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

}
