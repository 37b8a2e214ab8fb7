/*
 * Pure static helpers that turn numbers and codes into display strings, with no shared state.
 * Negative or unknown input maps to a fixed fallback instead of throwing.
 */
package nordaria.format;

import java.util.Locale;

/**
 * Description: 倒计时、时间差、性别、年龄段的文字
 */
public class ValueFormatter {

    /** 秒数为"mm:ss" */
    public static String formatCountDown(int seconds) {
        // Negative input is clamped, so -5 formats as "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not capped at 59: 125 gives "02:05" and 3700 gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 秒数为"Ns" */
    public static String formatSeconds(int seconds) {
        return Math.max(seconds, 0) + "s";
    }

    /**
     * 两个毫秒时间的差
     *
     * @param unit 1: 秒, 2: 分, 3: 小时, 4: 天, 其他: 毫秒
     */
    public static long diff(long time1, long time2, int unit) {
        // Integer division truncates toward zero, so a 90,000 ms difference with unit 2 gives 1;
        // the result is negative when time1 is earlier.
        long d = time1 - time2;
        switch (unit) {
            case 1:
                return d / 1000L;
            case 2:
                return d / 60000L;
            case 3:
                return d / 3600000L;
            case 4:
                return d / 86400000L;
            default:
                return d;
        }
    }

    /** "1"/"男" 为男, "2"/"女" 为女, 其他为未知 */
    public static String formatGender(String gender) {
        // The English words also match in any case; null matches nothing and yields "unknown".
        if ("1".equals(gender) || "男".equals(gender) || "male".equalsIgnoreCase(gender)) {
            return "male";
        }
        if ("2".equals(gender) || "女".equals(gender) || "female".equalsIgnoreCase(gender)) {
            return "female";
        }
        return "unknown";
    }

    /** 年龄段, 如 23 -> "18-24" */
    public static String formatAge(int age) {
        // Ages of zero or less are treated as missing.
        if (age <= 0) {
            return "unknown";
        }
        if (age < 18) {
            return "0-17";
        }
        if (age < 25) {
            return "18-24";
        }
        if (age < 31) {
            return "25-30";
        }
        if (age < 41) {
            return "31-40";
        }
        return "41+";
    }
}
