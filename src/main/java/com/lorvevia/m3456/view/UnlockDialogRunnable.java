/*
 * Runnable that calls UnlockDialog.onViewReady with the view captured by create each time it runs,
 * so that call can be handed off to run later.
 */
package com.lorvevia.m3456.view;

import android.view.View;

final class UnlockDialogRunnable implements Runnable {

    private final UnlockDialog callback;

    private final View view;

    private UnlockDialogRunnable(UnlockDialog callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    public static Runnable create(UnlockDialog callback, View view) {
        return new UnlockDialogRunnable(callback, view);
    }

    @Override
    public void run() {
        this.callback.onViewReady(this.view);
    }
}
