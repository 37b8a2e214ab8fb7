/*
 * Saves a bitmap as a PNG file, creating missing parent directories first, and produces a
 * centre-cropped copy of a bitmap at a given aspect ratio and output width. Saving reports success
 * as a boolean and logs any failure; cropping draws the source through a scale-and-centre matrix
 * onto a new bitmap of the target size.
 */
package nordaria.util3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import nordaria.log.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    public static boolean saveBitmap(Bitmap bitmap, String tempPath) {
        FileHelper.createParentDirs(tempPath);
        return saveBitmapToFile(bitmap, new File(tempPath));
    }

    private static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        boolean successful = false;
        // A null bitmap skips writing entirely and returns false; the stream is closed in finally
        // on both success and failure.
        if (null != bitmap) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                successful = true;
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }

                }
            }
        }
        return successful;
    }

    public static Bitmap cropToAspect(Bitmap bitmap, float aspect, float scaleWidth) {
        if (null == bitmap) {
            return null;
        }
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        float bitmapWH = 1.f * bitmapW / bitmapH;

        float a1, b1;
        float w = 0, h = 0, x = 0, y = 0;

        // aspect is width over height; whichever dimension is too long for it is trimmed equally
        // from both sides.
        if (bitmapWH > aspect) { // 裁掉左右部分
            a1 = bitmapH;
            b1 = bitmapH * aspect;
            w = b1;
            h = a1;
            x = (bitmapW - b1) / 2.f;
            y = 0;
        } else {
            a1 = bitmapW;
            b1 = (int) (bitmapW / aspect);
            w = a1;
            h = b1;
            x = 0;
            y = (bitmapH - b1) / 2.f;
        }

        Bitmap scaleCutBitmap = null;
        float scale = 1.f;
        float scaleW = w;
        float scaleH = h;
        float scaleX = x;
        float scaleY = y;

        if (w != scaleWidth) {
            scale = 1.f * scaleWidth / w;
            scaleW = scaleWidth;
            scaleH = scaleWidth / aspect;
            scaleX = scale * x;
            scaleY = scale * y;

            // Worked example: a 1000x500 source with aspect 1 and scaleWidth 300 crops to 500x500,
            // so scale is 0.6 and the output is 300x300.
            scaleCutBitmap = Bitmap.createBitmap((int) scaleW, (int) scaleH, Bitmap.Config.ARGB_8888);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);

            Canvas canvas = new Canvas(scaleCutBitmap);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(scaleW / 2.f, scaleH / 2.f);
            // Applied first, this moves the source centre to the origin; the scale then shrinks it
            // and the post-translate moves it to the output centre, so the overflow falls off both
            // edges equally, 150 pixels per side in the example above.
            matrix.preTranslate(-bitmapW / 2, -bitmapH / 2);
            canvas.drawBitmap(bitmap, matrix, mPaint);
        } else {
            scaleCutBitmap = Bitmap.createBitmap((int) scaleW, (int) scaleH, Bitmap.Config.ARGB_8888);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);

            Canvas canvas = new Canvas(scaleCutBitmap);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(scaleW / 2.f, scaleH / 2.f);
            matrix.preTranslate(-bitmapW / 2, -bitmapH / 2);
            canvas.drawBitmap(bitmap, matrix, mPaint);
        }

        return scaleCutBitmap;
    }

}
