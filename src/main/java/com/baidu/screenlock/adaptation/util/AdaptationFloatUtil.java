/*
 * Reads Android system properties by reflection to detect YunOS and MIUI. Both checks go through
 * getSystemProperty, which yields null when the SystemProperties class or its get method cannot be
 * reached, and each check treats null or empty as the property being absent.
 */
package com.baidu.screenlock.adaptation.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * System checks for the floating lock: YunOS and MIUI need the floating window form.
 */
public class AdaptationFloatUtil {

    public static boolean isYunOS(Context context) {
        String version = getSystemProperty("ro.yunos.version");
        String vm = System.getProperty("java.vm.name");
        return (version != null && version.length() > 0)
                || (vm != null && vm.toLowerCase().contains("lemur"));
    }

    /**
     * Whether the device runs MIUI; with checkVersion, only MIUI V6 and later count.
     */
    public static boolean adaptMiui(Context context, boolean checkVersion) {
        String name = getSystemProperty("ro.miui.ui.version.name");
        if (name == null || name.length() == 0) {
            // Without the MIUI property, a Xiaomi maker still counts, but only when no version
            // check is asked.
            return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && !checkVersion;
        }
        if (!checkVersion) {
            return true;
        }
        try {
            // Only digits are kept: "V12" gives 12 and passes, "V5" gives 5 and fails; a name with
            // no digits parses "" and ends in false.
            return Integer.parseInt(name.replaceAll("[^0-9]", "")) >= 6;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
