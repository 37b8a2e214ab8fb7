/*
 * Dispatches a string to one codec chosen by a TextStyle value and returns whatever that codec
 * produces, which is null when the codec fails. A style with no case is returned unchanged.
 */
package nordaria.textstyle;

public class TextStyler {

    /**
     * special_char has no case in applyStyle, so it falls to default and the text comes back as
     * given.
     */
    public enum TextStyle {
        nat,
        superscript,
        subscript,
        // tel
        tel_superscript,
        tel_subscript,
        // others
        wing,
        letter_superscript,
        underline,
        color_letter,
        special_char
    }

    /**
     * A null style throws NullPointerException, because a Java switch on an enum needs its
     * ordinal. Null text is passed through to the codec, and the codecs shown return null or empty
     * text unchanged.
     */
    public static String applyStyle(String text, TextStyle style) {
        switch (style) {
            case nat:
                text = MarkerNatCodec.transform(text);
                break;

            case wing:
                text = WingCodec.transform(text);
                break;

            case superscript:
                text = SuperscriptCodec.transform(text);
                break;

            case subscript:
                text = SubscriptCodec.transform(text);
                break;

            case tel_superscript:
                text = TelSuperscriptCodec.transform(text);
                break;

            case tel_subscript:
                text = TelSubscriptCodec.transform(text);
                break;

            case letter_superscript:
                text = LetterSuperscriptCodec.transform(text);
                break;

            case underline:
                text = UnderlineCodec.transform(text);
                break;

            case color_letter:
                text = ColorLetterCodec.transform(text);
                break;

            // Reached by special_char, the only constant without a case.
            default:
                break;
        }
        return text;
    }
}
