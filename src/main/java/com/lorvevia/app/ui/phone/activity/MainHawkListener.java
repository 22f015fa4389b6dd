/*
 * Routes log messages produced by the Hawk storage library to MainActivity.logDebug.
 */
package com.lorvevia.app.ui.phone.activity;

import com.orhanobut.hawk.LogInterceptor;

final class MainHawkListener implements LogInterceptor {
    /**
     * The listener holds no state, so one shared instance serves every caller of getInstance.
     */
    private static final MainHawkListener INSTANCE = new MainHawkListener();

    private MainHawkListener() {
    }

    public static LogInterceptor getInstance() {
        return INSTANCE;
    }

    @Override // com.orhanobut.hawk.LogInterceptor
    public void onLog(String str) {
        MainActivity.logDebug(str);
    }
}
