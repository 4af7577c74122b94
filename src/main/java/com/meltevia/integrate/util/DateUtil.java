/*
 * Formats a date with a pattern; Locale.US keeps digits and month names the same on every device.
 */
package com.meltevia.integrate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
