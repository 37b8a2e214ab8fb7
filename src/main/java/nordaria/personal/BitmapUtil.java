/*
 * Decodes, scales, rounds and recycles bitmaps; each method stands alone and holds no state. Null
 * input is passed through by scaleBitmap and toRoundCorner and ignored by recycle, and decodeFile
 * returns null when the file's size cannot be read.
 */
package nordaria.personal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap helpers of the profile screen: decoding at a size, scaling, rounding and recycling.
 */
public class BitmapUtil {

    /** Decodes the file sampled down to about width x height; null when it cannot be read. */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample only while both halved sides still reach the target. For example, a
        // 4000x3000 file asked for at 1000x750 goes 1 -> 2 -> 4 (1000x750) and stops, because 8
        // would give 500 < 1000.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // Without resetting this flag, the second decode would again return no bitmap; it can
        // still return null if the pixels fail to decode.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // When the size already matches, the input itself is returned, not a new bitmap.
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A copy with corners rounded by radius pixels. */
    public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The opaque rounded rectangle acts as a mask, and it must be drawn before the transfer
        // mode is set.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps source pixels only where the mask was drawn, so the corners outside the
        // rounded rectangle stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static void recycle(Bitmap bitmap) {
        // Only a live bitmap is recycled, so null and already recycled bitmaps are skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
