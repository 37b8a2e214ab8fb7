/*
 * Wraps SettingsStore so that callers never see an exception. Writes skip null keys and values,
 * and reads return null for a null key. Every store call is inside a try block that passes
 * failures to ErrorLogger. String arrays are stored as one string joined with the separator and
 * split again on read, so putStringArray and getStringArray only work as a pair.
 */
package nordaria.setting;

import nordaria.log.ErrorLogger;
import nordaria.config.SettingsStore;

public final class PrefsHelper {

    /**
     * An element that itself contains "#" comes back from getStringArray as two elements.
     */
    private static String SEPARATOR = "#";

    /**
     * 保存一个String key/value
     */
    public static void putString(String key, String value) {
        if (key == null || value == null)
            return;
        try {
            SettingsStore.getInstance().putString(key, value);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    /**
     * 保存一个String数组key/value
     */
    public static void putStringArray(String key, String[] arrayValue) {
        if (key == null || arrayValue == null)
            return;
        try {
            // An empty array writes nothing, so any value already stored under the key stays in
            // place.
            if (arrayValue.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (String oneV : arrayValue) {
                    sb.append(oneV);
                    sb.append(SEPARATOR);
                }
                // Removes the trailing separator added after the last element. For example,
                // {"a","b"} is built as "a#b#" and stored as "a#b".
                sb.deleteCharAt(sb.length() - 1);
                SettingsStore.getInstance().putString(key, sb.toString());
                sb.delete(0, sb.length());
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    /**
     * 获取一个key对应的String数据
     */
    public static String getString(String key) {
        String result = null;
        try {
            if (key != null) {
                // Null is the default, so a missing key, a null key and a failed read all return
                // null.
                result = SettingsStore.getInstance().getString(key, null);
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return result;
    }

    /**
     * 获取一个key对应的String数组数据
     */
    public static String[] getStringArray(String key) {
        String[] result = null;
        try {
            if (key != null) {
                String v = SettingsStore.getInstance().getString(key, null);
                // An empty stored string returns null, not an empty array, so storing {""} reads
                // back as null. Limit -1 keeps trailing empty parts, so "a#" reads back as
                // {"a",""}.
                if (v != null && v.length() > 0) {
                    result = v.split(SEPARATOR, -1);
                }
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return result;
    }

    /**
     * 将一个Key移除
     */
    public static void remove(String key) {
        if (key == null)
            return;
        try {
            // Removal is done by putting a null string through the store's putString, not by a
            // separate remove call.
            SettingsStore.getInstance().putString(key, null);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }
}
