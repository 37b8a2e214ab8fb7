/*
 * Turns ASCII digits in a string into code units with high byte 0x20 and leaves other characters
 * alone. transform encodes to UTF-16 and picks the routine matching the byte order mark. It passes
 * the same array as source and output so the rewrite happens in place before decoding. Errors are
 * logged and give null, while null or empty input is returned unchanged.
 */
package nordaria.textstyle;

import android.text.TextUtils;
import nordaria.log.ErrorLogger;

class SubscriptCodec {

    public static String transform(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] data = text.getBytes("unicode");

                if ((data[0] == (byte) (0xfe)) && (data[1] == (byte) (0xff))) {
                    shiftDigitsForward(data, data, 2);
                } else if ((data[0] == (byte) (0xff)) && (data[1] == (byte) (0xfe))) {
                    shiftDigitsReverse(data, data, 2);
                } else {
                    shiftDigitsForward(data, data, 0);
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
     * Each pair is tested before it is overwritten at the same index, so one array can serve as
     * both arguments. Digit '3' (0x33) becomes high byte 0x20 and low byte 0x33 + 80 = 0x83; '0'
     * gives 0x80 and '9' gives 0x89.
     */
    private static void shiftDigitsForward(byte[] data, byte[] out, int startIndex) {
        int dataLength = out.length - startIndex;
        dataLength /= 2;

        for (int i = 0; i < dataLength; ++i) {
            int curIn = i * 2 + startIndex;
            if ((data[curIn + 0] == 0x00) && (data[curIn + 1] >= '0') && (data[curIn + 1] <= '9')) {
                out[curIn + 0] = (byte) 0x20;
                out[curIn + 1] = (byte) (data[curIn + 1] + 80);
            }
        }
    }

    /**
     * Little-endian order: the digit is the byte at curIn + 0 and the zero high byte sits at curIn
     * + 1, so the same values are written with the bytes swapped.
     */
    private static void shiftDigitsReverse(byte[] data, byte[] out, int startIndex) {
        int dataLength = out.length - startIndex;
        dataLength /= 2;

        for (int i = 0; i < dataLength; ++i) {
            int curIn = i * 2 + startIndex;
            if ((data[curIn + 1] == 0x00) && (data[curIn + 0] >= '0') && (data[curIn + 0] <= '9')) {
                out[curIn + 0] = (byte) (data[curIn + 0] + 80);
                out[curIn + 1] = (byte) 0x20;
            }
        }
    }
}
