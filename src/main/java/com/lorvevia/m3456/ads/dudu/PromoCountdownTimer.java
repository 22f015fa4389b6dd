/*
 * Counts down the splash display time on the promotion path and forwards ticks and the end to the
 * owning listener's callback when that callback is an AdProgressCallback. Ticks go out only when
 * reportProgress is set, and PromoSplashAdListener sets it only when the cached banner is
 * displayed. The finish is forwarded whatever the flag says.
 */
package com.lorvevia.m3456.ads.dudu;

import android.os.CountDownTimer;

import com.lorvevia.m3456.ads.callback.AdProgressCallback;

class PromoCountdownTimer extends CountDownTimer {
    final PromoSplashAdListener owner;
    // Ticks are reported only while a promotion image is shown
    final boolean reportProgress;

    PromoCountdownTimer(PromoSplashAdListener owner, long millisInFuture, long countDownInterval, boolean reportProgress) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.reportProgress = reportProgress;
    }

    @Override
    public void onTick(long lastTick) {
        // lastTick is the milliseconds remaining, as CountDownTimer reports them once per
        // interval.
        if (reportProgress && owner.callback != null && owner.callback instanceof AdProgressCallback) {
            ((AdProgressCallback) owner.callback).onProgress(lastTick);
        }
    }

    @Override
    public void onFinish() {
        if (owner.callback != null && owner.callback instanceof AdProgressCallback) {
            ((AdProgressCallback) owner.callback).onFinish();
        }
    }
}
