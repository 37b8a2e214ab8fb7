/*
 * Maps Build.MANUFACTURER to a short brand constant, and detects Meizu devices.
 * getManufacturerName tests case-sensitive substrings in a fixed order, where the first match wins
 * and unmatched names pass through unchanged. isMeizu lowercases the value before matching.
 */
package nordaria.lockscreen;

import android.os.Build;

import nordaria.log.ErrorLogger;

public class ManufacturerUtil {

    public static final String COOLPAD = "Coolpad";
    public static final String HUAWEI = "HUAWEI";
    public static final String LENOVO = "Lenovo";
    public static final String MI = "Xiaomi";
    public static final String OPPO = "OPPO";
    public static final String VIVO = "VIVO";
    public static final String QH_SAFE = "com.qihoo360.mobilesafe";
    public static final String LB_CLEAN = "com.cleanmaster.mguard_cn";
    public static final String KINGSOFT_SAFE = "com.ijinshan.mguard";
    public static final String LBE_MASTER = "com.lbe.security";
    public static final String QQ_STEWARD = "com.tencent.qqpimsecure";
    
    public static String getManufacturerName() {
        String manufacturerName = null;
        
        try {
            String packageName = Build.MANUFACTURER;
            
            // A null or empty manufacturer leaves the result null, so callers must handle null.
            if (packageName != null && !"".equals(packageName)) {
                if (packageName.contains(MI)) {
                    manufacturerName = MI;
                }
                else if (packageName.contains(LENOVO) || packageName.contains(LENOVO.toUpperCase())) {
                    manufacturerName = LENOVO;
                }
                else if (packageName.contains(HUAWEI)) {
                    manufacturerName = HUAWEI;
                }
                else if (packageName.contains(OPPO)) {
                    manufacturerName = OPPO;
                }
                else if (packageName.contains(VIVO)) {
                    manufacturerName = VIVO;
                }
                else if (packageName.contains(COOLPAD) || packageName.contains(COOLPAD.toUpperCase())) {
                    manufacturerName = COOLPAD;
                }
                else {
                    // Unknown manufacturers are returned as reported
                    manufacturerName = packageName;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        
        return manufacturerName;
    }

    /**
     * 判断机子是否是魅族
     */
    public static boolean isMeizu() {
        boolean ret = false;
        try {
            String packageName = Build.MANUFACTURER;
            if (packageName != null && !packageName.equals("")) {
                packageName = packageName.toLowerCase();
                // Matching is case-insensitive after lowercasing, and any manufacturer string
                // containing "mx" anywhere counts, not only names containing "meizu".
                if (packageName.contains("mx") || packageName.contains("meizu")) {
                    ret = true;
                }
            }
        } catch (Exception e) {
        	ErrorLogger.log(e);
        }
        return ret;
    }

}
