/*
 * Base64 without line breaks; null input gives an empty string or an empty byte array instead of
 * failing.
 */
package nordaria.common;

import android.util.Base64;

/**
 * Description: Base64(无换行)
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? new byte[0] : Base64.decode(text, Base64.NO_WRAP);
    }
}
