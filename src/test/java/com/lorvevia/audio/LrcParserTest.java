/*
 * Feeds LrcParser raw lyric text and checks each LrcLine it returns, as time in milliseconds plus
 * content, in output order.
 */
package com.lorvevia.audio;

import com.lorvevia.m3456.ui.lrc.LrcLine;
import com.lorvevia.m3456.ui.lrc.LrcParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The .lrc text as lyric files come: headers, several tags, odd fractions, stray text. */
public class LrcParserTest {
    @Test
    public void oddLinesGiveTimedLinesInOrderAndTheRestIsLeftOut() {
        String lrc = "[ti:Song]\r\n[ar:Singer]\r\n\r\n"
                + "[01:00.00][00:04.00]twice\r\n"
                + "[00:01.5]one digit\n"
                + "[00:02.250]three digits\n"
                + "[00:03]no fraction\n"
                + "   [00:05.00]   spaced   \n"
                + "[00:06:20]colon fraction\n"
                + "untimed text\n"
                + "[00:07.00]a [00:08.00] tag inside\n"
                + "[00:09.00]\n";
        List<String> got = new ArrayList<>();
        for (LrcLine line : new LrcParser().parse(lrc)) {
            got.add(line.getTime() + " " + line.getContent());
        }
        // A one-digit fraction is tenths (01.5 gives 1500), three digits are milliseconds (02.250
        // gives 2250), and a colon fraction counts as hundredths (06:20 gives 6200). Two tags on
        // one line give one line each, and output is sorted by time, so 60000 comes last. Content
        // is trimmed, a tag inside it stays as text, an empty content is kept, and headers and
        // untimed lines are dropped.
        assertEquals(Arrays.asList("1500 one digit", "2250 three digits", "3000 no fraction", "4000 twice",
                "5000 spaced", "6200 colon fraction", "7000 a [00:08.00] tag inside", "9000 ", "60000 twice"), got);
    }

    @Test
    public void noTextOrNoTimedLineGivesNoLines() {
        // Null input gives an empty list rather than an exception.
        assertTrue(new LrcParser().parse(null).isEmpty());
        assertTrue(new LrcParser().parse("[ti:Song]\nplain words").isEmpty());
    }
}
