/*
 * Gives the running platform's API level as an int, for version checks.
 */
package com.nd.hilauncherdev.kitset.util;

import android.os.Build;

public class TelephoneUtil {
    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
