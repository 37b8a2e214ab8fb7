package nordaria.textstyle;

import android.text.TextUtils;

/** The "wing" style: the text between a pair of Javanese ornaments, as in ꧁text꧂. */
class WingCodec {
    private static final String LEFT_WING = "\uA9C1";
    private static final String RIGHT_WING = "\uA9C2";

    public static String transform(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return LEFT_WING + text + RIGHT_WING;
    }
}
