/*
 * An ImageFilter whose accept returns true for any list, including an empty or null one, so it
 * rejects nothing.
 */
package com.dalneno.videopaper.photopicker;

import nordaria.picker.ImageFilter;
import nordaria.picker.PickedImage;

import java.util.List;

public class AcceptAllFilter extends ImageFilter {

    @Override
    public boolean accept(List<PickedImage> list) {
        return true;
    }
}
