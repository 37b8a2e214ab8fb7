package nordaria.picker;

/**
 * One picked image or video: its file path and MIME type.
 */
public class PickedImage {
    public String path;
    public String mimeType;

    public PickedImage() {
    }

    public PickedImage(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }
}
