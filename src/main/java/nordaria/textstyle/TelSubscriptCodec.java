/*
 * Prefixes a string with the code unit 0x2121 and converts its ASCII digits the same way
 * SubscriptCodec does, copying all other code units. transform builds an output two bytes longer
 * than the encoded input and writes any byte order mark and the prefix. spaceDigitsForward or
 * spaceDigitsReverse then copies the rest shifted by one code unit. Errors are logged and give
 * null, while null or empty input is returned unchanged.
 */
package nordaria.textstyle;

import android.text.TextUtils;
import nordaria.log.ErrorLogger;

class TelSubscriptCodec {

    public static String transform(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] data = text.getBytes("unicode");
                byte[] out;

                if ((data[0] == (byte) (0xfe)) && (data[1] == (byte) (0xff))) {
                    out = new byte[2 + data.length];
                    out[0] = (byte) 0xfe;
                    out[1] = (byte) 0xff;
                    // Both prefix bytes are 0x21, so the same two writes serve big-endian and
                    // little-endian output.
                    out[2] = 0x21;
                    out[3] = 0x21;
                    spaceDigitsForward(data, out, 2, 4);
                } else if ((data[0] == (byte) (0xff)) && (data[1] == (byte) (0xfe))) {
                    out = new byte[2 + data.length];
                    out[0] = (byte) 0xff;
                    out[1] = (byte) 0xfe;
                    out[2] = 0x21;
                    out[3] = 0x21;
                    spaceDigitsReverse(data, out, 2, 4);
                } else {
                    out = new byte[2 + data.length];
                    out[0] = 0x21;
                    out[1] = 0x21;
                    // Without a mark the prefix goes at index 0 and the source is read from index
                    // 0.
                    spaceDigitsForward(data, out, 0, 2);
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
     * dataStart and outStart differ by the two prefix bytes. The count (out.length - outStart) / 2
     * equals the source code units after dataStart: 6 input bytes with a mark give 8 output bytes
     * and (8 - 4) / 2 = 2 units, read from data[2] and data[4].
     */
    private static void spaceDigitsForward(byte[] data, byte[] out, int dataStart, int outStart) {
        int dataLength = out.length - outStart;
        dataLength /= 2;

        for (int i = 0; i < dataLength; ++i) {
            int curSo = i * 2 + dataStart;
            int curIn = i * 2 + outStart;
            // '5' (0x35) becomes 0x20 followed by 0x35 + 80 = 0x85.
            if ((data[curSo + 0] == 0x00) && (data[curSo + 1] >= '0') && (data[curSo + 1] <= '9')) {
                out[curIn + 0] = (byte) 0x20;
                out[curIn + 1] = (byte) (data[curSo + 1] + 80);
            } else {
                out[curIn + 0] = data[curSo + 0];
                out[curIn + 1] = data[curSo + 1];
            }
        }
    }

    /**
     * Same as the forward routine, but the zero high byte is expected at curSo + 1 and the result
     * is written low byte first.
     */
    private static void spaceDigitsReverse(byte[] data, byte[] out, int dataStart, int outStart) {
        int dataLength = out.length - outStart;
        dataLength /= 2;

        for (int i = 0; i < dataLength; ++i) {
            int curSo = i * 2 + dataStart;
            int curIn = i * 2 + outStart;
            if ((data[curSo + 1] == 0x00) && (data[curSo + 0] >= '0') && (data[curSo + 0] <= '9')) {
                out[curIn + 1] = (byte) 0x20;
                out[curIn + 0] = (byte) (data[curSo + 0] + 80);
            } else {
                out[curIn + 0] = data[curSo + 0];
                out[curIn + 1] = data[curSo + 1];
            }
        }
    }
}
