/*
 * Tells Huawei phones apart by lowercased maker and brand, counting an Honor brand as Huawei.
 */
package com.baidu.screenlock.adaptation.util;

import android.os.Build;

/**
 * Phone maker checks for the lock's adaptations.
 */
public class AdaptationCommonUtil {

    public static boolean isHuaWeiPhone() {
        // Null build fields become empty strings, so contains never throws.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        return maker.contains("huawei") || brand.contains("huawei") || brand.contains("honor");
    }
}
