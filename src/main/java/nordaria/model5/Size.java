/*
 * Mutable width and height pair in pixels; the no-argument constructor gives 0 by 0, and
 * TemplateConfig and ImageCache use it for text image and canvas sizes.
 */
package nordaria.model5;

public class Size {
    private int width = 0;
    private int height = 0;

    public Size() {
        this.width = 0;
        this.height = 0;
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
