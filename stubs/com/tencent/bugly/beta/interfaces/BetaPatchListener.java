/*
 * Stand-in for the Bugly hot-fix listener type (see com.tencent.bugly.Bugly).
 */
package com.tencent.bugly.beta.interfaces;

public interface BetaPatchListener {
    void onPatchReceived(String url);

    void onDownloadReceived(long save, long size);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
