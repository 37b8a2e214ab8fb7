/*
 * Prefixes a string with the code unit 0x2121 and remaps its ASCII digits through per-digit offset
 * tables, copying other code units unchanged. transform allocates an output two bytes longer than
 * the encoded input and writes a byte order mark and the prefix. mapDigitsForward or
 * mapDigitsReverse then fills the rest, reading the source from dataStart and writing from
 * outStart. Errors are logged and give null, while null or empty input is returned unchanged.
 */
package nordaria.textstyle;

import android.text.TextUtils;
import nordaria.log.ErrorLogger;

class TelSuperscriptCodec {
    /**
     * As in SuperscriptCodec, entries are offsets added to a digit's existing high and low bytes,
     * indexed by the digit's value.
     */
    private static byte[] digitFirst = new byte[] {};
    private static byte[] digitSecond = new byte[] {};

    public static String transform(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] data = text.getBytes("unicode");
                byte[] out;

                if ((data[0] == (byte) (0xfe)) && (data[1] == (byte) (0xff))) {
                    out = new byte[2 + data.length];
                    out[0] = (byte) 0xfe;
                    out[1] = (byte) 0xff;
                    // The two prefix bytes are equal, so one pair of writes fits both byte orders.
                    out[2] = 0x21;
                    out[3] = 0x21;
                    mapDigitsForward(data, out, 2, 4);
                } else if ((data[0] == (byte) (0xff)) && (data[1] == (byte) (0xfe))) {
                    out = new byte[2 + data.length];
                    out[0] = (byte) 0xff;
                    out[1] = (byte) 0xfe;
                    out[2] = 0x21;
                    out[3] = 0x21;
                    mapDigitsReverse(data, out, 2, 4);
                } else {
                    // Input with no recognised mark is given a big-endian mark and the prefix,
                    // then mapped with dataStart and outStart both set to 2.
                    out = new byte[2 + data.length];
                    out[0] = (byte) 0xfe;
                    out[1] = (byte) 0xff;
                    out[2] = 0x21;
                    out[3] = 0x21;
                    mapDigitsForward(data, out, 2, 2);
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
     * The loop count is (out.length - outStart) / 2; with a mark, a 6-byte input gives an 8-byte
     * output and two units, with data[2..5] copied to out[4..7].
     */
    private static void mapDigitsForward(byte[] data, byte[] out, int dataStart, int outStart) {
        int dataLength = out.length - outStart;
        dataLength /= 2;

        for (int i = 0; i < dataLength; ++i) {
            int curSo = i * 2 + dataStart;
            int curIn = i * 2 + outStart;

            if ((data[curSo + 0] == 0x00) && (data[curSo + 1] >= '0') && (data[curSo + 1] <= '9')) {
                // For '2' the index is 2: the high byte becomes 0 + digitFirst[2] and the low byte
                // 0x32 + digitSecond[2].
                int index = data[curSo + 1] - '0';
                out[curIn + 0] = (byte) (digitFirst[index] + data[curSo + 0]);
                out[curIn + 1] = (byte) (digitSecond[index] + data[curSo + 1]);
            } else {
                out[curIn + 0] = data[curSo + 0];
                out[curIn + 1] = data[curSo + 1];
            }
        }
    }

    /**
     * Little-endian: the digit byte sits at curSo + 0 and takes the digitSecond offset, while the
     * zero byte at curSo + 1 takes digitFirst.
     */
    private static void mapDigitsReverse(byte[] data, byte[] out, int dataStart, int outStart) {
        int dataLength = out.length - outStart;
        dataLength /= 2;

        for (int i = 0; i < dataLength; ++i) {
            int curSo = i * 2 + dataStart;
            int curIn = i * 2 + outStart;
            if ((data[curSo + 1] == 0x00) && (data[curSo + 0] >= '0') && (data[curSo + 0] <= '9')) {
                int index = data[curSo + 0] - '0';
                out[curIn + 0] = (byte) (digitSecond[index] + data[curSo + 0]);
                out[curIn + 1] = (byte) (digitFirst[index] + data[curSo + 1]);
            } else {
                out[curIn + 0] = data[curSo + 0];
                out[curIn + 1] = data[curSo + 1];
            }
        }
    }
}
