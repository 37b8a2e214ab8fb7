/*
 * Parses an int after trimming, so " 42 " gives 42; for null or non-numeric text, such as "4x", it
 * returns the given default.
 */
package nordaria.media2;

/** String parsing with a fallback. */
public class StringUtils {

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
