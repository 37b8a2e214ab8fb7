package com.dalneno.videopaper.maker.videolib.util;

/** Whether a path or a setting string holds something usable. */
public class PathValidator {

    /** Not null and not blank. */
    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static boolean isInvalid(String value) {
        return !isValid(value);
    }
}
