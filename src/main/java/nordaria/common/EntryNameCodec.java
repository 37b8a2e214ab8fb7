/*
 * Static text helpers: null-safe emptiness and equality checks, lenient number parsing, count,
 * time and price formatting, and file extension extraction. It also does URL encoding and decoding
 * and repairs GBK names misread as ISO-8859-1. Several public methods are aliases that forward
 * unchanged.
 */
package nordaria.common;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Locale;

import nordaria.log.ErrorLogger;

/**
 * Description: 文字小工具: 名称的编解码、计数/时长/价格的显示格式、数字解析
 */
public class EntryNameCodec {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 两者都非空且相同 */
    public static boolean isSame(String a, String b) {
        // Two nulls or two empty strings are not the same; only equal non-empty strings match.
        return !isEmpty(a) && a.equals(b);
    }

    public static boolean isSameEntry(String a, String b) {
        return isSame(a, b);
    }

    public static boolean matches(String a, String b) {
        return isSame(a, b);
    }

    public static long parseLong(String s, Long def) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            // Any parse failure, including null or "12.5", returns def, or 0 when def is null.
            return def == null ? 0L : def;
        }
    }

    /**
     * 计数: 不足一万原样, 否则以"万"为单位保留一位小数, 如 12345 -> "1.2万"
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // ROUND_DOWN truncates to one decimal: 12999 becomes 1.2999 then 1.2, never 1.3.
        BigDecimal value = new BigDecimal(count).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN);
        // toPlainString avoids exponent form after stripping zeros: 100000 gives 10.0, stripped to
        // 1E+1 and printed "10"; 10000 gives "1".
        String text = value.stripTrailingZeros().toPlainString();
        return text + "万";
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    public static String formatCount(Long count) {
        return formatCount(count == null ? 0L : count.longValue());
    }

    /**
     * 秒数为"分:秒", 如 65 -> "01:05"
     */
    public static String formatTime(int totalSeconds) {
        // Negative input shows as "00:00".
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }
        // Minutes are not wrapped into hours, so 3725 seconds prints "62:05".
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /** 价格(分)换成元 */
    public static double convertPrice(double priceInCent) {
        // E.g. 1999 cents becomes 19.99.
        return round(priceInCent / 100d);
    }

    /** 四舍五入到两位小数 */
    public static double round(double value) {
        // Going through Double.toString keeps the short decimal form, so 1.005 rounds to 1.01.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 价格文字, 最多两位小数, 如 3.50 -> "3.5" */
    public static String formatPrice(double price) {
        // The pattern drops trailing zeros: 3.0 gives "3", and 3.456 rounds to "3.46".
        return new DecimalFormat("0.##").format(round(price));
    }

    public static String getExtension(String fileName) {
        if (isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        // No extension when there is no dot, the last dot belongs to a directory name as in
        // "v1.2/file", or the name ends in a dot.
        if (dot < 0 || dot < slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /** 文件后缀统一为小写 */
    public static String getSuffix(String ext) {
        return isEmpty(ext) ? "" : ext.trim().toLowerCase(Locale.US);
    }

    public static String encode(String text) {
        if (isEmpty(text)) {
            return "";
        }
        try {
            // URLEncoder turns spaces into "+", not "%20".
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            ErrorLogger.log(e);
            return text;
        }
    }

    /** 经过URL编码的参数值还原 */
    public static String decode(String text) {
        if (isEmpty(text)) {
            return text;
        }
        try {
            // Malformed input such as a lone "%" is logged and returned unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            ErrorLogger.log(e);
            return text;
        }
    }

    /**
     * 压缩包中的中文条目名按GBK存放, 被按ISO-8859-1读出时还原
     */
    public static String decodeName(String name) {
        if (isEmpty(name)) {
            return name;
        }
        try {
            byte[] raw = name.getBytes("ISO-8859-1");
            // The round trip holds only when every character fits in ISO-8859-1, since getBytes
            // replaces others with '?'; names already holding real Chinese characters come back as
            // they are.
            if (new String(raw, "ISO-8859-1").equals(name)) {
                return new String(raw, Charset.forName("GBK"));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return name;
    }

    static boolean hasText(String s) {
        return !TextUtils.isEmpty(s);
    }

    /** 价格(分)换成显示的元 */
    public static double toDisplayPrice(double priceInCent) {
        return convertPrice(priceInCent);
    }

    public static String format(double price) {
        return formatPrice(price);
    }

    public static int toInt(String s, int def) {
        try {
            // Surrounding whitespace is trimmed; null or non-numeric text returns def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
