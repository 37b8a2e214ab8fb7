/*
 * Replaces each ASCII letter in a string with a code unit taken from per-letter byte tables,
 * leaving every other code unit and the string's length unchanged. transform encodes to UTF-16,
 * picks swapCaseForward or swapCaseReverse from the byte order mark, rewrites the bytes in place
 * and decodes them again. Failures are logged and return null, while null or empty input comes
 * back unchanged.
 */
package nordaria.textstyle;

import android.text.TextUtils;
import nordaria.log.ErrorLogger;

class LetterSuperscriptCodec {

    /**
     * upperFirst and lowerFirst supply the high byte, and upperSecond and lowerSecond the low
     * byte, of the replacement for the letter at each table position.
     */
    private static byte[] upperFirst = new byte[] {};
    private static byte[] upperSecond = new byte[] {};
    private static byte[] lowerFirst = new byte[] {};
    private static byte[] lowerSecond = new byte[] {};

    public static String transform(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] data = text.getBytes("unicode");

                if ((data[0] == (byte) (0xfe)) && (data[1] == (byte) (0xff))) {
                    swapCaseForward(data, 2);
                } else if ((data[0] == (byte) (0xff)) && (data[1] == (byte) (0xfe))) {
                    swapCaseReverse(data, 2);
                } else {
                    // With no recognised mark the bytes are treated as big-endian from index 0.
                    swapCaseForward(data, 0);
                }

                String newText = new String(data, "unicode");
                if (newText != null) {
                    text = newText;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                text = null;
            }
        }

        return text;
    }

    /**
     * Only code units with a zero high byte and a low byte in 'a'..'z' or 'A'..'Z' change; for 'c'
     * the offset is 2, so lowerFirst[2] and lowerSecond[2] become the new high and low bytes.
     */
    private static void swapCaseForward(byte[] data, int startIndex) {
        int dataLength = data.length;

        for (int i = 0; i < (dataLength - startIndex) / 2; ++i) {
            int curIn = i * 2 + startIndex;

            if ((data[curIn + 0] == 0x00) && (data[curIn + 1] >= 'a') && (data[curIn + 1] <= 'z')) {
                int offset = data[curIn + 1] - 'a';

                data[curIn + 0] = lowerFirst[offset];
                data[curIn + 1] = lowerSecond[offset];
            } else if ((data[curIn + 0] == 0x00) && (data[curIn + 1] >= 'A') && (data[curIn + 1] <= 'Z')) {
                int offset = data[curIn + 1] - 'A';
                data[curIn + 0] = upperFirst[offset];
                data[curIn + 1] = upperSecond[offset];
            }
        }
    }

    /**
     * Little-endian twin: the low byte sits at curIn + 0, so the Second table is written there and
     * the First table at curIn + 1.
     */
    private static void swapCaseReverse(byte[] data, int startIndex) {
        int dataLength = data.length;

        for (int i = 0; i < (dataLength - startIndex) / 2; ++i) {
            int curIn = i * 2 + startIndex;

            if ((data[curIn + 1] == 0x00) && (data[curIn + 0] >= 'a') && (data[curIn + 0] <= 'z')) {
                int offset = data[curIn + 0] - 'a';
                data[curIn + 0] = lowerSecond[offset];
                data[curIn + 1] = lowerFirst[offset];
            } else if ((data[curIn + 1] == 0x00) && (data[curIn + 0] >= 'A') && (data[curIn + 0] <= 'Z')) {
                int offset = data[curIn + 0] - 'A';
                data[curIn + 0] = upperSecond[offset];
                data[curIn + 1] = upperFirst[offset];
            }
        }
    }
}
