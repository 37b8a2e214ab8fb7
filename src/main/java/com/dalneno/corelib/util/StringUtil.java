package com.dalneno.corelib.util;

/**
 * Text checks.
 */
public class StringUtil {

    /** True for null and for text of length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
