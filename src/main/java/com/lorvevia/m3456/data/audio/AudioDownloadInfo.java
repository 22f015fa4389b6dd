package com.lorvevia.m3456.data.audio;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An audio kept on local storage, one row per audio id. The player looks rows up by id and
 * is_finished and then plays audio_local_path instead of the remote resource.
 */
@DatabaseTable(tableName = "AudioDownloadInfo")
public class AudioDownloadInfo {
    public static String TABLE_NAME = "AudioDownloadInfo";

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
    @DatabaseField
    private String audio_local_path;
    @DatabaseField(index = true)
    private boolean is_finished;
    @DatabaseField
    private long updateTime;

    /**
     * No-argument constructor used by ORMLite when it reads rows.
     */
    public AudioDownloadInfo() {
    }

    /**
     * A not yet finished record for the audio, with no local path and the current time as
     * updateTime.
     */
    public static AudioDownloadInfo createAudioDownloadInfo(AudioModel audio) {
        AudioDownloadInfo info = new AudioDownloadInfo();
        info.id = audio.getId();
        info.name = audio.getName();
        info.image = audio.getImage();
        info.resource = audio.getResource();
        info.singer = audio.getSinger();
        info.authorize = audio.getAuthorize();
        info.play_count = audio.getPlayCount();
        info.age_type = audio.getAgeType();
        info.copyright_type = audio.getCopyrightType();
        info.copyright_name = audio.getCopyrightName();
        info.status = audio.getStatus();
        info.lrc_file_url = audio.getLrc_file_url();
        info.updateTime = System.currentTimeMillis();
        return info;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResource() {
        return resource;
    }

    public String getAudio_local_path() {
        return audio_local_path;
    }

    public void setAudio_local_path(String audio_local_path) {
        this.audio_local_path = audio_local_path;
    }

    public boolean is_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
