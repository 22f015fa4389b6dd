package com.lorvevia.app.ui.phone.activity;

final class MainThirdTaskRunnable implements Runnable {
    private final MainActivity$3 owner;

    private MainThirdTaskRunnable(MainActivity$3 mainActivity$3) {
        this.owner = mainActivity$3;
    }

    public static Runnable create(MainActivity$3 mainActivity$3) {
        return new MainThirdTaskRunnable(mainActivity$3);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Creating this has no effect by itself. exitAfterAudioUpload is called only when run
        // executes.
        this.owner.exitAfterAudioUpload();
    }
}
