package com.lorvevia.app.ui.phone.activity;

final class MainFourthTaskRunnable implements Runnable {
    private final StatUploadListener owner;

    private MainFourthTaskRunnable(StatUploadListener listener) {
        this.owner = listener;
    }

    public static Runnable create(StatUploadListener listener) {
        return new MainFourthTaskRunnable(listener);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Nothing happens at creation. exitAfterUpload is called each time run executes,
        // once per call.
        this.owner.exitAfterUpload();
    }
}
