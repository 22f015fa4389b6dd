package com.lorvevia.app.ui.phone.activity;

final class MainFourthTaskRunnable implements Runnable {
    private final MainActivity$4 owner;

    private MainFourthTaskRunnable(MainActivity$4 mainActivity$4) {
        this.owner = mainActivity$4;
    }

    public static Runnable create(MainActivity$4 mainActivity$4) {
        return new MainFourthTaskRunnable(mainActivity$4);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Nothing happens at creation. finishAfterStatUpload is called each time run executes,
        // once per call.
        this.owner.finishAfterStatUpload();
    }
}
