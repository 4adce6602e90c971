/*
 * Formats epoch milliseconds with a pattern, in either the Chinese locale or the device default
 * locale.
 */
package com.valtador.app.helper.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatMillis(long millis, String pattern) {
        // Uses the device default time zone; the two methods differ only in locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatMillisDefaultLocale(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
