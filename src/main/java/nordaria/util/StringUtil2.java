package nordaria.util;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

/**
 * Text helpers for sorting names the way the user reads them (Chinese names by their reading).
 */
public class StringUtil2 {

    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    /**
     * A key whose plain String order is the collation order of the name; null gives "", which
     * sorts first.
     */
    public static String toSortKey(String name) {
        if (name == null) {
            return "";
        }
        CollationKey key;
        synchronized (COLLATOR) {
            key = COLLATOR.getCollationKey(name.trim());
        }
        byte[] bytes = key.toByteArray();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
