package com.lorvevia.m3456.util;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that can tell whether it is running, so a caller can start it only when it is
 * idle. onTick runs every interval on the thread that created the timer (it needs a Looper), and
 * onFinish once the whole time has passed. cancel stops it; start after cancel or finish begins a
 * new countdown from the full time.
 */
public abstract class TickTimer {
    private final CountDownTimer timer;
    private volatile boolean running = false;

    public TickTimer(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                TickTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                running = false;
                TickTimer.this.onFinish();
            }
        };
    }

    public synchronized TickTimer start() {
        running = true;
        timer.start();
        return this;
    }

    public synchronized void cancel() {
        running = false;
        timer.cancel();
    }

    public boolean isRunning() {
        return running;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
