/*
 * Declares the operations a cache of saved bitmap files must offer, so callers can save, query and
 * rename cached files without depending on one storage implementation.
 */
package com.dalneno.videopaper.maker.beautify;

import android.graphics.Bitmap;

public interface BeautyStore {

    void clearCache();

    void saveBitmap(String path, Bitmap bitmap, String fileName);

    boolean hasFile(String fileName);

    int getSize();

    int getCount();

    int getIndexAt(long currentTimeMillis);

    String getCachePath(String bitmapName);

    void renameFile(String path, String coverName);

}
