/*
 * A click listener that sets the download manager's force-start flag and then runs the wrapped
 * action. Because the flag is set first, the action already sees it. Instances are made only
 * through of.
 */
package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.view.View;

import com.lorvevia.m3456.download.DownloadManager;

final class RunnableClickListener implements View.OnClickListener {
    private final Runnable runnable;

    private RunnableClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    public static View.OnClickListener of(Runnable runnable) {
        return new RunnableClickListener(runnable);
    }

    @Override
    public void onClick(View view) {
        DownloadManager.getInstance().setForceStart(true);
        runnable.run();
    }
}
