package com.lorvevia.app.ui.phone.activity;

final class StatExitRunnable implements Runnable {
    private final StatUploadListener owner;

    private StatExitRunnable(StatUploadListener listener) {
        this.owner = listener;
    }

    public static Runnable create(StatUploadListener listener) {
        return new StatExitRunnable(listener);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Nothing happens at creation. exitAfterUpload is called each time run executes,
        // once per call.
        this.owner.exitAfterUpload();
    }
}
