package com.dalneno.corelib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Texts of counts ("1.2万" from ten thousand on), of file sizes ("3.5M"), and number parsing with a
 * fallback.
 */
public class FormatUtils {

    /** A count: as it is below 10000, else in units of 10000 ("万") with one decimal, rounded down. */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        BigDecimal value = new BigDecimal(count).divide(new BigDecimal(10000), 1, RoundingMode.DOWN);
        return value.stripTrailingZeros().toPlainString() + "\u4e07";
    }

    public static String format(long count) {
        return formatCount(count);
    }

    /** A size in bytes as B, K, M or G with the given number of decimals, e.g. 3670016, 1 -> "3.5M". */
    public static String formatFileSize(long bytes, int decimals) {
        String[] units = {"B", "K", "M", "G"};
        double value = Math.max(bytes, 0);
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        BigDecimal rounded = new BigDecimal(value).setScale(unit == 0 ? 0 : Math.max(decimals, 0), RoundingMode.HALF_UP);
        return rounded.toPlainString() + units[unit];
    }

    public static long parseLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
