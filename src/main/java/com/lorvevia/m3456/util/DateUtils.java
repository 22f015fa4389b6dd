/*
 * Formats an epoch-millisecond time with a SimpleDateFormat pattern in the default locale and time
 * zone, using a new formatter each call.
 */
package com.lorvevia.m3456.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String formatTime(long time, String formatter) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatter);
        return sdf.format(new Date(time));
    }
}
