package com.lorvevia.m3456.view;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Defers a call to onViewReady with the captured view until whoever holds this runnable executes
 * it.
 */
final class UnlockDialogRunnable implements Runnable {

    private final UnlockDialog$1 callback;

    private final View view;

    private UnlockDialogRunnable(UnlockDialog$1 callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    public static Runnable create(UnlockDialog$1 callback, View view) {
        return new UnlockDialogRunnable(callback, view);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.callback.onViewReady(this.view);
    }
}
