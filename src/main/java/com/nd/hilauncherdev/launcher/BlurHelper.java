/*
 * Blurs a bitmap by shrinking it to one eighth with a filtered matrix copy and running the
 * inherited native blur on that copy. On older platforms, null input or any failure, the input
 * comes back unchanged.
 */
package com.nd.hilauncherdev.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;

import nordaria.log.ErrorLogger;

public class BlurHelper extends LauncherAnimationHelp {

    public static Bitmap blurBitmap(Context context, Bitmap iBitmap, int iterations, int radius) {
        Bitmap bitmap = iBitmap;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && iBitmap != null) {
            try {
                // blur a down-scaled copy to keep the native work small
                float scale = 1 / 8f;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                // A 1080x1920 source yields a 135x240 copy.
                Bitmap scaled = Bitmap.createBitmap(iBitmap, 0, 0, iBitmap.getWidth(), iBitmap.getHeight(), matrix, true);

                native_blur(scaled, radius, iterations, -1, -1);

                // Reached only if the native call returns, so a throw there leaves the original as
                // the result.
                bitmap = scaled;

            } catch (Throwable e) {
                ErrorLogger.logError(e);
            }
        }

        return bitmap;
    }
}
