package com.lorvevia.m3456.ui.lrc;

/**
 * One timed lyric line: the time tag as written ("mm:ss.xx"), the same time in milliseconds, and
 * the text. Lines order by time.
 */
public class LrcLine implements Comparable<LrcLine> {
    private final String timeText;
    private final int time;
    private final String content;

    public LrcLine(String timeText, int time, String content) {
        this.timeText = timeText;
        this.time = time;
        this.content = content == null ? "" : content;
    }

    public String getTimeText() {
        return timeText;
    }

    /**
     * Start of the line in milliseconds.
     */
    public int getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int compareTo(LrcLine other) {
        return Integer.compare(time, other.time);
    }

    @Override
    public String toString() {
        return "[" + timeText + "]" + content;
    }
}
