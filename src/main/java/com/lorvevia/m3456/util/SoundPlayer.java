/*
 * Plays short bundled sounds through one static SoundPool created by init. loadSounds queues four
 * raw resources and maps each resource id to its pool sample id, so play takes an R.raw id. init
 * must come before play. release stops the current stream and frees the pool, after which play
 * does nothing.
 */
package com.lorvevia.m3456.util;

import android.media.AudioManager;
import android.media.SoundPool;

import com.lorvevia.AppContext;
import com.lorvevia.R;

import java.util.HashMap;

public class SoundPlayer {
    private static SoundPool soundPool;
    private static int currentStreamId;
    private static HashMap<Integer, Integer> soundIds = new HashMap<>();

    public static void init() {
        soundPool = loadSounds();
    }

    public static void release() {
        if (soundPool != null) {
            if (currentStreamId >= 0) {
                soundPool.stop(currentStreamId);
            }
            soundPool.release();
            soundPool = null;
        }
    }

    private static SoundPool loadSounds() {
        SoundPool sp = null;
        try {
            // One stream at most, and play also pauses the previous stream before starting
            // another.
            sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

            // album_unlock_hint
            int soundId1 = sp.load(AppContext.getApplication(), R.raw.album_unlock_hint, 1);
            soundIds.put(R.raw.album_unlock_hint, soundId1);

            int soundId2 = sp.load(AppContext.getApplication(), R.raw.rest, 1);
            soundIds.put(R.raw.rest, soundId2);

            int soundId3 = sp.load(AppContext.getApplication(), R.raw.sleep, 1);
            soundIds.put(R.raw.sleep, soundId3);

            int soundId4 = sp.load(AppContext.getApplication(), R.raw.iqiyi_hint, 1);
            soundIds.put(R.raw.iqiyi_hint, soundId4);

            sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sp;
    }

    public static void play(int soundId) {
        if (soundPool != null) {
            // The previous stream is paused even when soundId is unknown, in which case nothing
            // new plays; the id returned by SoundPool.play, 0 on failure, becomes the current
            // stream.
            soundPool.pause(currentStreamId);
            Integer stream = soundIds.get(soundId);
            if (stream != null) {
                currentStreamId = soundPool.play(stream.intValue(), 1, 1, 0, 0, 1);
            }
        }


    }

}
