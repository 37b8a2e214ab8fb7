/*
 * Holds several integer counts, plus formatCount, which turns counts of a million or more into 万
 * units with one decimal place.
 */
package nordaria.model3;

public class CountInfo {
    public int daily;
    public int weekly;
    public int total;

    public int week;
    public int month;

    /** 达到一百万时，格式化成“x.x万” */
    public static String formatCount(int value) {
        String text = "";
        // Example: 999999 is printed as it is, and 1234567 becomes 123.5万.
        if (value < 1000000) {
            text += value;
        } else {
            text = String.format("%.1f万", value / 10000f);
        }
        return text;
    }

    public int today;
}
