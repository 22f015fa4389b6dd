/*
 * Startup screen that does all its work in onCreate and never stays open. It sets up storage and
 * HTTP cache settings, warns when space is low, and records the welcome as shown. It then either
 * ends the process on a version mismatch or starts LandSplashActivity and finishes.
 */
package com.lorvevia.m3456.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.StorageUtils;

public class WelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettings();

        checkStorageSpace();

        AppSettings.getInstance(activity).setWelcomeShown(true);

        // The welcome flag is already saved before this check, so it stays set even when the
        // process exits here.
        if (AppUtils.isVersionMismatch(activity)) {
            System.exit(-1);
        } else {
            openMainScreen();
        }
    }

    // 初始化视频下载的存储路径
    private void initSettings() {
        // A first launch time of -1 means nothing has been recorded yet. The time is stored at
        // once, so the storage choice below runs on that launch only.
        if (AppSettings.getInstance(AppContext.getApplication()).getFirstLaunchTime() == -1) {
            AppSettings.getInstance(AppContext.getApplication()).setFirstLaunchTime(System.currentTimeMillis());
            if (StorageUtils.hasMultipleStorage()) {
                long appStorage = StorageUtils.getAvailableSpace(this, "video-cache", true);
                long appInternalStorage = StorageUtils.getAvailableSpace(this, "video-cache", false);
                // External storage is chosen only when the space reported with flag false is under
                // 500 MiB (524,288,000 bytes) and the space with flag true is over it. Every other
                // case, including a single storage, stores false.
                if (appInternalStorage < 500 * 1024 * 1024 && appStorage > 500 * 1024 * 1024) {
                    AppSettings.getInstance(AppContext.getApplication()).setUseExternalStorage(true);
                } else {
                    AppSettings.getInstance(AppContext.getApplication()).setUseExternalStorage(false);
                }
            } else {
                AppSettings.getInstance(AppContext.getApplication()).setUseExternalStorage(false);
            }
        }
        if (!AppSettings.getInstance(AppContext.getApplication()).isHttpCacheInitialized()) {
            try {
                AppUtils.initHttpCache();
                // The flag is set only after initHttpCache returns. An exception skips it, so the
                // setup is tried again on the next launch.
                AppSettings.getInstance(AppContext.getApplication()).markHttpCacheInitialized();
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    private void openMainScreen() {
        ActivityNavigator.openLandSplash(this);
        // Finishing takes this screen off the back stack once the splash has been started.
        finish();
    }

    private void checkStorageSpace() {
        long size = StorageUtils.getAvailableSpace(activity, "Movies");
        // This only warns: at 150 MiB or less a long toast is shown and startup carries on.
        if (size <= 150 * 1024 * 1024) {
            AppUtils.showToast(activity, "快没存储空间了，请清理 SD 卡或者内存。", Toast.LENGTH_LONG);
        }
    }
}
