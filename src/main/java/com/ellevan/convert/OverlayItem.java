package com.ellevan.convert;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A picture laid over the converted video: a cover bar, a watermark or a template frame, at a
 * rectangle of the output. With convertToOriginalSize the rectangle is in the source's pixels and
 * is scaled with the output; otherwise it is in output pixels.
 */
class OverlayItem {
    enum Type {
        type_cover, type_water, type_template
    }

    final Bitmap bitmap;
    final Rect rect;
    final boolean convertToOriginalSize;
    final Type type;

    OverlayItem(Bitmap bitmap, Rect rect, boolean convertToOriginalSize, Type type) {
        this.bitmap = bitmap;
        this.rect = rect == null ? new Rect() : new Rect(rect);
        this.convertToOriginalSize = convertToOriginalSize;
        this.type = type;
    }

    /** The rectangle to draw at for an output of this size; a template frame covers it all. */
    Rect getRect(int viewportWidth, int viewportHeight) {
        if (type == Type.type_template && rect.isEmpty()) {
            return new Rect(0, 0, viewportWidth, viewportHeight);
        }
        return new Rect(rect);
    }
}
