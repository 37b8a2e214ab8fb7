/*
 * Stand-in for the image picker library's grid adapter (com.custom.imagepicker), which is not
 * served: it keeps the items selected in the grid.
 */
package com.custom.imagepicker.adapter.multi;

import java.util.ArrayList;
import java.util.List;

import nordaria.picker.PickedImage;

public class MultiGridAdapter {

    private final List<PickedImage> selected = new ArrayList<PickedImage>();

    /** Selects the item, or unselects it when it is selected already. */
    public void selectImage(PickedImage item) {
        if (!selected.remove(item)) {
            selected.add(item);
        }
    }

    public List<PickedImage> getSelected() {
        return selected;
    }
}
