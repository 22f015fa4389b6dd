package com.lorvevia.m3456.ui.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses .lrc text into timed lines sorted by time.
 *
 * A line may carry several time tags, "[00:12.30][01:05.00]text", and then yields one line per
 * tag. Tags take minutes and seconds, with an optional fraction of 1 to 3 digits after '.' or ':'
 * (".3" is 300 ms, ".30" is 300 ms, ".300" is 300 ms). Lines without a time tag, such as the
 * "[ti:...]" and "[ar:...]" headers, are skipped.
 */
public class LrcParser {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    /**
     * Returns an empty list for null or untimed text, never null.
     */
    public List<LrcLine> parse(String text) {
        List<LrcLine> lines = new ArrayList<>();
        if (text == null) {
            return lines;
        }
        for (String row : text.split("\\r?\\n|\\r")) {
            parseRow(row.trim(), lines);
        }
        // Stable sort: lines with the same time keep their order in the file.
        Collections.sort(lines);
        return lines;
    }

    private void parseRow(String row, List<LrcLine> out) {
        Matcher matcher = TIME_TAG.matcher(row);
        List<String> tags = new ArrayList<>();
        List<Integer> times = new ArrayList<>();
        int textStart = 0;
        // Only tags at the start of the row (one after another) count as time tags.
        while (matcher.find() && matcher.start() == textStart) {
            int minutes = Integer.parseInt(matcher.group(1));
            int seconds = Integer.parseInt(matcher.group(2));
            int millis = 0;
            String fraction = matcher.group(3);
            if (fraction != null) {
                millis = Integer.parseInt(fraction);
                if (fraction.length() == 1) {
                    millis *= 100;
                } else if (fraction.length() == 2) {
                    millis *= 10;
                }
            }
            tags.add(row.substring(matcher.start() + 1, matcher.end() - 1));
            times.add((minutes * 60 + seconds) * 1000 + millis);
            textStart = matcher.end();
        }
        if (tags.isEmpty()) {
            return;
        }
        String content = row.substring(textStart).trim();
        for (int i = 0; i < tags.size(); i++) {
            out.add(new LrcLine(tags.get(i), times.get(i), content));
        }
    }
}
