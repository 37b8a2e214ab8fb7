/*
 * Rewrites a string made only of ASCII letters so that each letter becomes a surrogate pair
 * followed by a space, and returns any other string unchanged. transform encodes the text as
 * UTF-16 bytes and asks isLetterEncoded whether every code unit is an ASCII letter. It then picks
 * mapLettersForward or mapLettersReverse by the byte order mark and decodes the result. Each input
 * code unit turns into exactly six output bytes, so the output buffer is sized before mapping. Any
 * exception is logged and yields null, while null or empty input is returned as is.
 */
package nordaria.textstyle;

import android.text.TextUtils;
import nordaria.log.ErrorLogger;

class ColorLetterCodec {

    public static String transform(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                // The first two bytes are read as a byte order mark: FE FF means big-endian and FF
                // FE means little-endian.
                byte[] data = text.getBytes("unicode");
                if (isLetterEncoded(data)) {
                    byte[] out;
                    if ((data[0] == (byte) (0xfe)) && (data[1] == (byte) (0xff))) {
                        // There are n = (data.length - 2) / 2 code units after the mark, each
                        // taking six bytes; for "Ab" with a mark, data has 6 bytes, n is 2 and out
                        // has 2 + 12 = 14 bytes.
                        out = new byte[2 + 6 * ((data.length - 2) / 2)];
                        out[0] = (byte) 0xfe;
                        out[1] = (byte) 0xff;

                        mapLettersForward(data, out, 2);
                    } else {
                        // Any start other than FE FF, including a missing mark, is written out
                        // with a little-endian mark and mapped with the reverse routine.
                        out = new byte[2 + 6 * ((data.length - 2) / 2)];
                        out[0] = (byte) 0xff;
                        out[1] = (byte) 0xfe;

                        mapLettersReverse(data, out, 2);
                    }

                    // The mark written into out[0] and out[1] tells the decoder which byte order
                    // to read.
                    String newText = new String(out, "unicode");
                    if (newText != null) {
                        text = newText;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                text = null;
            }
        }

        return text;
    }

    /**
     * The loop count comes from out, not data: (out.length - startIndex) / 6 equals the number of
     * input code units, each read two bytes at a time and written six at a time.
     */
    private static void mapLettersForward(byte[] data, byte[] out, int startIndex) {
        int dataLength = out.length - startIndex;
        dataLength /= 6;

        for (int i = 0; i < dataLength; ++i) {
            int curIn = i * 6 + startIndex;// regional indicator letter followed by a space
            int curSr = i * 2 + startIndex;
            byte code;

            // Upper-case letters give their offset from 'A'; anything else is taken as lower case
            // and offset from 'a', which holds because isLetterEncoded admitted only letters. Both
            // 'A' and 'a' give code 0.
            if ((data[curSr + 0] == 0) && (data[curSr + 1] > 64) && (data[curSr + 1] < 91)) {
                code = (byte) (data[curSr + 1] - 65);
            } else {
                code = (byte) (data[curSr + 1] - 97);
            }

            out[curIn + 0] = (byte) 0xd8;
            out[curIn + 1] = (byte) 0x3c;

            out[curIn + 2] = (byte) 0xdd;
            // The low byte of the second unit is code + 230, so letter 0 gives 230 (0xE6) and
            // letter 25 gives 255 (0xFF), the largest value a byte holds.
            out[curIn + 3] = (byte) (code + 230);

            out[curIn + 4] = 0;
            out[curIn + 5] = (byte) 0x20;
        }
    }

    /**
     * Same layout as mapLettersForward with the two bytes of each unit swapped, so the letter is
     * tested at curSr + 0 and the zero high byte at curSr + 1.
     */
    private static void mapLettersReverse(byte[] data, byte[] out, int startIndex) {
        int dataLength = out.length - startIndex;
        dataLength /= 6;

        for (int i = 0; i < dataLength; ++i) {
            int curIn = i * 6 + startIndex;// little-endian form of the same output
            int curSr = i * 2 + startIndex;
            byte code;

            if ((data[curSr + 1] == 0) && (data[curSr + 0] > 64) && (data[curSr + 0] < 91)) {
                code = (byte) (data[curSr + 0] - 65);
            } else {
                code = (byte) (data[curSr + 0] - 97);
            }

            out[curIn + 1] = (byte) 0xd8;
            out[curIn + 0] = (byte) 0x3c;

            out[curIn + 3] = (byte) 0xdd;
            out[curIn + 2] = (byte) (code + 230);

            out[curIn + 5] = 0;
            out[curIn + 4] = (byte) 0x20;
        }
    }

    /**
     * Returns true only when every code unit checked is an ASCII letter, A to Z or a to z, with a
     * zero high byte; the branch on the mark decides which byte of each pair is the high one.
     */
    private static boolean isLetterEncoded(byte[] data) {
        if ((data[0] == (byte) (0xfe)) && (data[1] == (byte) (0xff))) {
            int length = (data.length - 2) / 2;
            for (int i = 0; i < length; i++) {
                int curSr = i * 2 + 2;
                boolean isUpper = ((data[curSr + 0] == 0) && (data[curSr + 1] > 64) && (data[curSr + 1] < 91));
                boolean isLower = ((data[curSr + 0] == 0) && (data[curSr + 1] > 96) && (data[curSr + 1] < 123));
                if (!(isUpper || isLower)) {
                    return false;
                }
            }

            return true;
        } else if ((data[0] == (byte) (0xff)) && (data[1] == (byte) (0xfe))) {
            int length = (data.length - 2) / 2;
            for (int i = 0; i < length; i++) {
                int curSr = i * 2 + 2;
                boolean isUpper = ((data[curSr + 1] == 0) && (data[curSr + 0] > 64) && (data[curSr + 0] < 91));
                boolean isLower = ((data[curSr + 1] == 0) && (data[curSr + 0] > 96) && (data[curSr + 0] < 123));
                if (!(isUpper || isLower)) {
                    return false;
                }
            }

            return true;
        } else {
            // Without a recognised mark the pairs are read big-endian from index 0, and the count
            // still subtracts two bytes, covering (data.length - 2) / 2 units.
            int length = (data.length - 2) / 2;
            for (int i = 0; i < length; i++) {
                int curSr = i * 2;
                boolean isUpper = ((data[curSr + 0] == 0) && (data[curSr + 1] > 64) && (data[curSr + 1] < 91));
                boolean isLower = ((data[curSr + 0] == 0) && (data[curSr + 1] > 96) && (data[curSr + 1] < 123));
                if (!(isUpper || isLower)) {
                    return false;
                }
            }

            return true;
        }
    }
}
