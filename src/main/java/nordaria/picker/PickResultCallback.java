package nordaria.picker;

import java.util.ArrayList;

/**
 * Hears what the user picked, in the order picked.
 */
public interface PickResultCallback {
    void onPicked(ArrayList<PickedImage> images);
}
