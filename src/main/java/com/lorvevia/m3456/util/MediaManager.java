package com.lorvevia.m3456.util;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;

/**
 * Counts the time of the current viewing session for the rest lock: AppUtils.isTimeLimitReached
 * compares getPlayTime with the rest interval set by the parents, and the player then shows the
 * rest screen. A session starts the first time the play time is asked for and runs on the wall
 * clock until it is ended: by the player after a long absence (clearSession) or when a parent
 * unlocks the rest screen (stop). Its start is the app's lastOpenTime (AppSettings), the value the
 * player reads when it ends a session two hours old; closing and reopening the app does not
 * restart the count.
 */
public class MediaManager {
    private static MediaManager instance;

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    private MediaManager() {
    }

    private AppSettings settings() {
        return AppSettings.getInstance(AppContext.getApplication());
    }

    /**
     * Milliseconds since the current session started; 0 when a new session starts with this call.
     * A start time in the future (the clock was set back) also starts a new session.
     */
    public synchronized long getPlayTime() {
        long now = System.currentTimeMillis();
        long start = settings().getLastOpenTime();
        if (start <= 0L || start > now) {
            settings().setLastOpenTime(now);
            return 0L;
        }
        return now - start;
    }

    /**
     * Forgets the current session, so the count starts again from 0 with the next play.
     */
    public synchronized void clearSession() {
        settings().setLastOpenTime(0L);
    }

    /**
     * Ends the session after the rest: the rest screen calls this once a parent unlocks it.
     */
    public void stop() {
        clearSession();
    }
}
