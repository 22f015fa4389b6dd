package com.lorvevia.app.ui.phone.activity;

final class MainThirdTaskRunnable implements Runnable {
    private final AudioRecordUploadListener owner;

    private MainThirdTaskRunnable(AudioRecordUploadListener listener) {
        this.owner = listener;
    }

    public static Runnable create(AudioRecordUploadListener listener) {
        return new MainThirdTaskRunnable(listener);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Creating this has no effect by itself. exitAfterAudioUpload is called only when run
        // executes.
        this.owner.exitAfterAudioUpload();
    }
}
