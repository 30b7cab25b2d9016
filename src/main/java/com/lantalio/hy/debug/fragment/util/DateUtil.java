package com.lantalio.hy.debug.fragment.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for the debug message list.
 */
public class DateUtil {

    /**
     * e.g. "14:05:09.123"; a new format per call, since Bridge calls this from several threads.
     */
    public static String HHmmssSSS(long ms) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE).format(new Date(ms));
    }
}
