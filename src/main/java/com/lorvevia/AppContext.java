package com.lorvevia;

import android.app.Application;

public class AppContext {

    /**
     * Null until AppLike.onBaseContextAttached sets it, so do not read it before then.
     */
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }
}
