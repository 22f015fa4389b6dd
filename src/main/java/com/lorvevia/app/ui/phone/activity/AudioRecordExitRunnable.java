/*
 * Wraps an AudioRecordUploadListener in a Runnable whose run calls exitAfterAudioUpload on it.
 * Creating the Runnable does nothing by itself; the exit happens only when run executes.
 */
package com.lorvevia.app.ui.phone.activity;

final class AudioRecordExitRunnable implements Runnable {
    private final AudioRecordUploadListener owner;

    private AudioRecordExitRunnable(AudioRecordUploadListener listener) {
        this.owner = listener;
    }

    public static Runnable create(AudioRecordUploadListener listener) {
        return new AudioRecordExitRunnable(listener);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.exitAfterAudioUpload();
    }
}
