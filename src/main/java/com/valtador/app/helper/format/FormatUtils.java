/*
 * Formats numbers as text under Locale.US, so decimals always use a dot: file sizes with units,
 * and floats to one or two places.
 */
package com.valtador.app.helper.format;

import java.util.Locale;

public class FormatUtils {

    /** 文件大小: B / KB / MB / GB */
    public static String formatFileSize(long size) {
        // Below 1024 bytes the size stays in whole bytes, e.g. 512 gives 512B.
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides until the value is below 1024 or the unit reaches TB; e.g. 5242880 gives 5120.0,
        // then 5.0, so the result is 5.00MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /** 金额(保留两位小数) */
    public static String formatAmount(float amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    public static String formatDecimalString(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** 评分(保留一位小数) */
    public static String formatDecimalFloat(float value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
