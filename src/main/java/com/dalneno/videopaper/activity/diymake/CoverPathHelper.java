package com.dalneno.videopaper.activity.diymake;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dalneno.videopaper.maker.filmedit.VideoFrameExtractor;

import nordaria.app.AppConfig;
import nordaria.common.FileUtil;

import java.io.File;

/**
 * The cover picture of a made video: a JPEG of its first frame kept in the app's cover folder,
 * named after the video's path so that each video has one.
 */
public class CoverPathHelper {
    private static final String COVER_DIR = AppConfig.SOURCE_TEMP_IMG_DIR + "cover";

    private static String coverFileName(String videoPath) {
        return Integer.toHexString(videoPath.hashCode()) + "_" + new File(videoPath).getName() + ".jpg";
    }

    /**
     * The cover of the video at videoPath, made from its first frame when there is none yet; ""
     * when no frame can be read.
     */
    public static String getCoverPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        File cover = new File(COVER_DIR, coverFileName(videoPath));
        if (cover.isFile() && cover.length() > 0) {
            return cover.getAbsolutePath();
        }
        Bitmap frame = null;
        try {
            frame = new VideoFrameExtractor(videoPath).getFrameAtTime(0L);
        } catch (Exception e) {
            frame = null;
        }
        return frame == null ? "" : saveCover(frame, videoPath);
    }

    /**
     * Saves bitmap as the cover of the video at videoPath and returns its path ("" when it could
     * not be written).
     */
    public static String saveCover(Bitmap bitmap, String videoPath) {
        if (bitmap == null || TextUtils.isEmpty(videoPath)) {
            return "";
        }
        String name = coverFileName(videoPath);
        if (FileUtil.saveBitmap(COVER_DIR, name, bitmap)) {
            return COVER_DIR + "/" + name;
        }
        return "";
    }

    /**
     * The 4x4 texture matrix (column-major) that shows the part cropRect of a width x height
     * picture over the whole frame. layer 1 mirrors the picture left to right.
     */
    public static float[] buildFrameMatrix(int layer, Rect cropRect, int width, int height) {
        float sx = 1f, sy = 1f, tx = 0f, ty = 0f;
        if (cropRect != null && !cropRect.isEmpty() && width > 0 && height > 0) {
            sx = (float) cropRect.width() / width;
            sy = (float) cropRect.height() / height;
            tx = (float) cropRect.left / width;
            ty = (float) cropRect.top / height;
        }
        if (layer == 1) {
            tx += sx;
            sx = -sx;
        }
        return new float[]{
                sx, 0f, 0f, 0f,
                0f, sy, 0f, 0f,
                0f, 0f, 1f, 0f,
                tx, ty, 0f, 1f
        };
    }
}
