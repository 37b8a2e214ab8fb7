/*
 * Null-tolerant emptiness checks for collections and strings.
 */
package nordaria.common;

import java.util.Collection;

/**
 * Description: 集合与字符串的判空
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return s != null && s.length() > 0;
    }

    public static boolean isNotNull(Collection<?> c) {
        // Only the null check, so an empty collection passes.
        return c != null;
    }

    public static boolean isNotEmptyString(String s) {
        return s != null && s.length() > 0;
    }

    /** 非空且不全是空白 */
    public static boolean isValid(String s) {
        // Unlike isNotEmptyString, a whitespace-only string such as "  " is rejected.
        return s != null && s.trim().length() > 0;
    }
}
