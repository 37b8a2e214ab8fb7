/*
 * Extends the base layer with text, label, color, font and tag values, each held as plain state
 * and set through chainable setters.
 */
package nordaria.layer;

import nordaria.model5.Size;

public class TextLayer extends Layer {
    private String text;
    private String label;
    private int textColor = 0x41;
    private Size font;
    private String tag;

    public TextLayer(int type) {
        super(type);
    }

    public String getText() {
        return text;
    }

    /**
     * Setters here return TextLayer, so a chain stays typed for these setters; Layer's own setters
     * return Layer, so call them last in a chain.
     */
    public TextLayer setText(String text) {
        this.text = text;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public TextLayer setLabel(String label) {
        this.label = label;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public TextLayer setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Size getFont() {
        return font;
    }

    public TextLayer setFont(Size font) {
        this.font = font;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public TextLayer setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
