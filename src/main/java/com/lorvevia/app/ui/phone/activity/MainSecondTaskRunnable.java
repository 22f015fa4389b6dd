package com.lorvevia.app.ui.phone.activity;

final class MainSecondTaskRunnable implements Runnable {
    private final MainActivity$2 owner;

    private MainSecondTaskRunnable(MainActivity$2 mainActivity$2) {
        this.owner = mainActivity$2;
    }

    public static Runnable create(MainActivity$2 mainActivity$2) {
        return new MainSecondTaskRunnable(mainActivity$2);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Runs exitAfterUpload on whichever thread this Runnable is handed to, which need not be
        // the main thread.
        this.owner.exitAfterUpload();
    }
}
