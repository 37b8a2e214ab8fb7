/*
 * Inserts a fixed code unit after every UTF-16 code unit of a string, doubling its length.
 * transform encodes the text and sizes an output of four bytes per code unit plus two for the byte
 * order mark. It copies the mark and calls interleaveForward or interleaveReverse to match its
 * order, then decodes. Errors are logged and return null, while null or empty input is returned
 * unchanged.
 */
package nordaria.textstyle;

import android.text.TextUtils;
import nordaria.log.ErrorLogger;

class UnderlineCodec {

    public static String transform(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] data = text.getBytes("unicode");
                byte[] out;

                if ((data[0] == (byte) (0xfe)) && (data[1] == (byte) (0xff))) {
                    // "ab" with a big-endian mark has 6 bytes and 2 code units, so out has 2 + 8 =
                    // 10 bytes: FE FF 00 61 AB ED 00 62 AB ED.
                    out = new byte[2 + 4 * ((data.length - 2) / 2)];
                    out[0] = (byte) 0xfe;
                    out[1] = (byte) 0xff;

                    interleaveForward(data, out, 2);
                } else if ((data[0] == (byte) (0xff)) && (data[1] == (byte) (0xfe))) {
                    out = new byte[2 + 4 * ((data.length - 2) / 2)];
                    out[0] = (byte) 0xff;
                    out[1] = (byte) 0xfe;

                    interleaveReverse(data, out, 2);
                } else {
                    // With no mark none is copied and copying starts at index 0.
                    out = new byte[2 + 4 * ((data.length - 2) / 2)];

                    interleaveForward(data, out, 0);
                }

                String newText = new String(out, "unicode");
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
     * The loop count is (out.length - startIndex) / 4; per code unit the source advances two bytes
     * and the output four.
     */
    private static void interleaveForward(byte[] data, byte[] out, int startIndex) {
        int dataLength = out.length - startIndex;
        dataLength /= 4;

        for (int i = 0; i < dataLength; ++i) {
            int curIn = i * 4 + startIndex;
            int curSr = i * 2 + startIndex;
            out[curIn] = data[curSr];
            out[curIn + 1] = data[curSr + 1];

            out[curIn + 2] = (byte) 0xab;
            out[curIn + 3] = (byte) 0xed;
        }
    }

    /**
     * Copies the source pair as it is and writes the inserted unit low byte first, ED then AB.
     */
    private static void interleaveReverse(byte[] data, byte[] out, int startIndex) {
        int dataLength = out.length - startIndex;
        dataLength /= 4;

        for (int i = 0; i < dataLength; ++i) {
            int curIn = i * 4 + startIndex;
            int curSr = i * 2 + startIndex;
            out[curIn] = data[curSr];
            out[curIn + 1] = data[curSr + 1];

            out[curIn + 2] = (byte) 0xed;
            out[curIn + 3] = (byte) 0xab;
        }
    }

}
