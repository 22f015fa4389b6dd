package com.lorvevia.m3456.data;

import android.text.TextUtils;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.data.audio.AudioModel;
import com.lorvevia.m3456.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerState {

    int index;
    long  currentPlayPosition;
    long  songDuration;
    String playListName;
    int playlistId;
    List<AudioModel> audios = new ArrayList<>();

    public String getPlayListName() {
        return playListName;
    }

    public void setPlayListName(String playListName) {
        this.playListName = playListName;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public List<AudioModel> getAudios() {
        return audios;
    }

    public void setAudios(List<AudioModel> audios) {
        this.audios = audios;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(long currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    private static AudioPlayerState current;

    /**
     * The state is read from AppSettings once and then cached. A parse failure is only printed
     * and leaves the cache null, so the next call reads the store again.
     */
    public static AudioPlayerState getCurrent() {
        if (current == null) {
            try{
                AppSettings appDataStore = AppSettings.getInstance(AppContext.getContext());
                String currentAudioState = appDataStore.getCurrentAudioState();
                if (!TextUtils.isEmpty(currentAudioState)) {
                    current = JsonUtils.fromJson(currentAudioState, AudioPlayerState.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A state counts as usable only if it has at least one audio and a non-zero playlist id.
        // Otherwise null is returned even though the object stays cached.
        if(current != null && current.getAudios() != null && current.getAudios().size() != 0 && current.getPlaylistId() != 0) {
            return current;
        }
        return null;
    }

    /**
     * The state is written through to AppSettings as JSON, so it survives restarts. Passing null
     * clears the cache, and the next getCurrent reads the store again.
     */
    public static void setCurrent(AudioPlayerState current) {
        AudioPlayerState.current = current;
        AppSettings appDataStore = AppSettings.getInstance(AppContext.getContext());
        appDataStore.saveCurrentAudioState(JsonUtils.toJson(current));
    }

    public long getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(long songDuration) {
        this.songDuration = songDuration;
    }
}
