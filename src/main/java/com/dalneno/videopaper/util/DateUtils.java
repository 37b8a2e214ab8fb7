package com.dalneno.videopaper.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them ("yyyy-MM-dd HH:mm:ss", or just the day).
 */
public class DateUtils {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd", "yyyy/MM/dd"};

    /**
     * null when text is empty or in none of the known forms.
     */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * Whether date lies within [start, end]; a missing bound does not limit.
     */
    public static boolean isBetween(Date date, Date start, Date end) {
        if (date == null) {
            return false;
        }
        if (start != null && date.before(start)) {
            return false;
        }
        return end == null || !date.after(end);
    }
}
