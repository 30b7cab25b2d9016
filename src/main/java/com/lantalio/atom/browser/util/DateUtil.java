/*
 * Formats millisecond timestamps in the default time zone as "MM-dd HH:mm:ss" or "HH:mm:ss", using
 * two static SimpleDateFormat instances that every call shares.
 */
package com.lantalio.atom.browser.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public  class DateUtil {

    private static final SimpleDateFormat MMDDHHmmss = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE);

    private static final SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);

    public static String MMddHHmmss(long ms) {
        return MMDDHHmmss.format(new Date(ms));
    }

    public static String HHmmss(long ms) {
        return HHmmss.format(new Date(ms));
    }
}
