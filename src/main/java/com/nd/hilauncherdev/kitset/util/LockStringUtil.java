package com.nd.hilauncherdev.kitset.util;

public class LockStringUtil {
    /** Null, empty and blank strings count as empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
