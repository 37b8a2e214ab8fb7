package nordaria.picker;

import java.util.List;

/**
 * Decides whether a picked list may be taken as the result.
 */
public abstract class ImageFilter {
    public abstract boolean accept(List<PickedImage> list);
}
