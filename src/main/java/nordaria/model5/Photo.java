/*
 * Holds the index that names a cropped image file, plus an optional in-memory bitmap for it.
 */
package nordaria.model5;

import android.graphics.Bitmap;

public class Photo {
    private int index;
    private Bitmap bitmap;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
