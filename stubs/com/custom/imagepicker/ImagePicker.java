/*
 * Stand-in for the image picker library (com.custom.imagepicker), which is not served: a pick
 * goes through the system's document picker (see MultiImagePickerActivity) instead of the
 * library's own grid screen.
 */
package com.custom.imagepicker;

import nordaria.picker.ImageSelectorBuilder;

public class ImagePicker {

    /** Starts a pick; the callback (the library's UI hooks) is kept with the choices. */
    public static ImageSelectorBuilder with(Object pickerCallback) {
        return new ImageSelectorBuilder(pickerCallback);
    }

    public static ImageSelectorBuilder create(Object pickerCallback) {
        return with(pickerCallback);
    }
}
