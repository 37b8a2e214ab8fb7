/*
 * Wraps every UTF-16 code unit of a string between two copies of a fixed mark, tripling its
 * length. transform encodes the text and sizes an output buffer of six bytes per code unit plus
 * two for the byte order mark. It copies the mark across and calls insertMarkerForward or
 * insertMarkerReverse to match its byte order before decoding. Failures are logged and return
 * null, while null or empty input is returned unchanged.
 */
package nordaria.textstyle;

import android.text.TextUtils;
import android.util.Log;
import nordaria.log.ErrorLogger;

class MarkerNatCodec {

    public static String transform(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] data = text.getBytes("unicode");

                byte[] out;
                Log.e("", "" + (byte) 0xfe);

                if ((data[0] == (byte) (0xfe)) && (data[1] == (byte) (0xff))) {
                    // For "hi" with a big-endian mark there are 6 input bytes and 2 code units,
                    // giving 2 + 12 = 14 output bytes, with two marks meeting between the letters.
                    out = new byte[2 + 6 * ((data.length - 2) / 2)];
                    out[0] = (byte) 0xfe;
                    out[1] = (byte) 0xff;

                    insertMarkerForward(data, out, 2);
                } else if ((data[0] == (byte) (0xff)) && (data[1] == (byte) (0xfe))) {
                    out = new byte[2 + 6 * ((data.length - 2) / 2)];
                    out[0] = (byte) 0xff;
                    out[1] = (byte) 0xfe;

                    insertMarkerReverse(data, out, 2);
                } else {
                    // With no recognised mark no byte order mark is copied and mapping starts at
                    // index 0.
                    out = new byte[2 + 6 * ((data.length - 2) / 2)];

                    insertMarkerForward(data, out, 0);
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
     * The loop count is derived from the output as (out.length - startIndex) / 6 units, each
     * reading two source bytes at i * 2 and writing six at i * 6.
     */
    private static void insertMarkerForward(byte[] data, byte[] out, int startIndex) {
        int dataLength = out.length - startIndex;
        dataLength /= 6;

        for (int i = 0; i < dataLength; ++i) {
            int curIn = i * 6 + startIndex;// each char is placed between two U+0489 marks
            int curSr = i * 2 + startIndex;
            out[curIn] = 0x04;
            out[curIn + 1] = (byte) 0x89;

            out[curIn + 2] = data[curSr];
            out[curIn + 3] = data[curSr + 1];

            out[curIn + 4] = 0x04;
            out[curIn + 5] = (byte) 0x89;
        }
    }

    /**
     * Writes each mark low byte first and copies the source pair in its existing little-endian
     * order.
     */
    private static void insertMarkerReverse(byte[] data, byte[] out, int startIndex) {
        int dataLength = out.length - startIndex;
        dataLength /= 6;

        for (int i = 0; i < dataLength; ++i) {
            int curIn = i * 6 + startIndex;// little-endian form of the same marks
            int curSr = i * 2 + startIndex;
            out[curIn] = (byte) 0x89;
            out[curIn + 1] = 0x04;

            out[curIn + 2] = data[curSr];
            out[curIn + 3] = data[curSr + 1];

            out[curIn + 4] = (byte) 0x89;
            out[curIn + 5] = 0x04;
        }
    }
}
