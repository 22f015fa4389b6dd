package com.lorvevia;

import android.app.Application;
import android.content.Context;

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

    /**
     * Same as getApplication(), for the callers that name it as an instance.
     */
    public static Application getInstance() {
        return application;
    }

    public static Context getContext() {
        return application;
    }
}
