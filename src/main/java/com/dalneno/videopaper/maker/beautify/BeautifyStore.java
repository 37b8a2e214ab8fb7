package com.dalneno.videopaper.maker.beautify;

import android.graphics.Bitmap;

/** What the beautify screen asks of its presenter. */
public interface BeautifyStore {
    /** Starts cutting the video into thumbnails; returns the folder they go to. */
    String getCachePath(String filePath);

    void clearCache();

    boolean hasFile(String filePath);

    /** Leaves the screen: the edited video takes the original's place in the player. */
    void renameFile(String srcPath, String dstPath);

    /** How many thumbnails fit the strip. */
    int getCount();

    /** Loads the frame at the time (ms) as the preview. */
    int getIndexAt(long index);

    /** Loads the cover frame as the preview. */
    int getSize();

    void saveBitmap(String filename, Bitmap bitmap, String coverPath);
}
