/*
 * Waits out the configured timeout after a failed promotion request, then sends onFinish to the
 * callback if it is an AdProgressCallback, so the splash flow still ends; ticks are ignored.
 */
package com.lorvevia.m3456.ads.dudu;

import android.os.CountDownTimer;

import com.lorvevia.m3456.ads.callback.AdProgressCallback;

class PromoFailTimer extends CountDownTimer {
    final PromoSplashAdListener owner;

    PromoFailTimer(PromoSplashAdListener owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long lastTick) {
    }

    @Override
    public void onFinish() {
        if (owner.callback != null && owner.callback instanceof AdProgressCallback) {
            ((AdProgressCallback) owner.callback).onFinish();
        }
    }
}
