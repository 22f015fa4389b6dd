/*
 * Hands SoundPool load-completion events to SplashActivity.playSound on the activity given at
 * creation.
 */
package com.lorvevia.app.ui.phone.activity;

import android.media.SoundPool;

final class SplashSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    private final SplashActivity activity;

    private SplashSoundLoadListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public static SoundPool.OnLoadCompleteListener create(SplashActivity splashActivity) {
        return new SplashSoundLoadListener(splashActivity);
    }

    @Override // android.media.SoundPool.OnLoadCompleteListener
    public void onLoadComplete(SoundPool soundPool, int i, int i2) {
        // The arguments are the pool, the loaded sample id and the load status, which Android
        // reports as 0 on success. They are passed through unchecked.
        this.activity.playSound(soundPool, i, i2);
    }
}
