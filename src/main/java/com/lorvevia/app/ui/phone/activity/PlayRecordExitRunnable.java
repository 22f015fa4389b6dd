/*
 * Wraps a PlayRecordUploadListener in a Runnable whose run calls exitAfterUpload on it. Creating
 * the Runnable does nothing by itself.
 */
package com.lorvevia.app.ui.phone.activity;

final class PlayRecordExitRunnable implements Runnable {
    private final PlayRecordUploadListener owner;

    private PlayRecordExitRunnable(PlayRecordUploadListener listener) {
        this.owner = listener;
    }

    public static Runnable create(PlayRecordUploadListener listener) {
        return new PlayRecordExitRunnable(listener);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.exitAfterUpload();
    }
}
