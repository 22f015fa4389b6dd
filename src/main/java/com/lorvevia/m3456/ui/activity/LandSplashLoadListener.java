/*
 * Forwards SoundPool load-complete callbacks, with the pool, sound id and load status unchanged,
 * to playSound on the bound LandSplashActivity; create returns a new listener on every call.
 */
package com.lorvevia.m3456.ui.activity;

import android.media.SoundPool;

final class LandSplashLoadListener implements SoundPool.OnLoadCompleteListener {
    private final LandSplashActivity activity;

    private LandSplashLoadListener(LandSplashActivity activity) {
        this.activity = activity;
    }

    public static SoundPool.OnLoadCompleteListener create(LandSplashActivity activity) {
        return new LandSplashLoadListener(activity);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        activity.playSound(soundPool, soundId, status);
    }
}
