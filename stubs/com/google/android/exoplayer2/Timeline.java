/*
 * Stand-in for ExoPlayer (r2.4 API), which is not served: it plays nothing. prepare() reports a
 * source error through the EventListeners (posted on the main looper), so the app falls back to
 * another engine.
 */
package com.google.android.exoplayer2;

/**
 * The stand-in player never has media, so its timeline is always EMPTY.
 */
public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public Period getPeriod(int periodIndex, Period period) {
            throw new IndexOutOfBoundsException();
        }
    };

    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window);

    public abstract Period getPeriod(int periodIndex, Period period);

    public static final class Window {
        public int firstPeriodIndex;
        public int lastPeriodIndex;
        public long positionInFirstPeriodUs;
    }

    public static final class Period {
        long durationUs = C.TIME_UNSET;

        public long getDurationUs() {
            return durationUs;
        }
    }
}
