package com.lorvevia.m3456.core;

import android.content.Context;

import com.lorvevia.AppContext;

/**
 * Process-wide collector session: init binds it to the application context, release ends it
 * (the home screen does this when the app is left).
 */
public class DataCollector {

    private static final DataCollector INSTANCE = new DataCollector();

    private Context context;

    private DataCollector() {
    }

    public static DataCollector getInstance() {
        return INSTANCE;
    }

    /** A null context binds the application. */
    public synchronized void init(Context context) {
        this.context = context != null ? context.getApplicationContext() : AppContext.getApplication();
    }

    public synchronized boolean isInitialized() {
        return context != null;
    }

    public synchronized void release() {
        context = null;
    }
}
