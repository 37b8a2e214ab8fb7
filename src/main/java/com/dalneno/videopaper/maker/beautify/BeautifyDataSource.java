/*
 * Declares what the beautify screen needs from its video: an encoding run that reports through a
 * Handler, duration checks by path, bitmaps for a frame or the cover, and two folder paths.
 */
package com.dalneno.videopaper.maker.beautify;

import android.graphics.Bitmap;
import android.os.Handler;

/** The beautify screen's video: its thumbnails, frames, cover and folders. */
public interface BeautifyDataSource {
    void startEncoding(int imageWidth, int imageHeight, Handler resultHandler, String filePath,
                       String jpgDir, long startMs, long endMs, int fps);

    long getVideoDuration(String path);

    String getBeautifyDir();

    Bitmap getFrameAt(long frameTime);

    Bitmap getCoverFrame();

    String getCoverDir();

    boolean hasValidDuration(String path);
}
