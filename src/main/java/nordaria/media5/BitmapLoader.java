/*
 * Decodes an image file downsampled toward a requested size, reading its EXIF orientation and
 * optionally rotating the pixels to match. decodeScaled runs a bounds-only decode to get the
 * source size, derives an integer sample size from it, optionally rounds that down to a power of
 * two with calculateSampleSize, then decodes for real and returns the bitmap with the EXIF angle
 * in a DecodeResult.
 */
package nordaria.media5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public abstract class BitmapLoader {

    /**
     * 对图片按照指定的宽高进行缩放
     * @param sourcePath 源图片地址
     * @param reqWidth 期望的资源宽度
     * @param reqHeight 期望的资源高度
     * @param adjustSize 是否要额外调整成2的指数次方
     * @param applyRotation 是否要额外旋转图片
     * @return 缩放的图片
     */
    public static DecodeResult decodeScaled(String sourcePath, int reqWidth, int reqHeight, boolean adjustSize, boolean applyRotation) {
        // Stays 0 when the file has no readable EXIF data or an orientation other than the three
        // rotations.
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(sourcePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (IOException e) {
        }

        // Decode bounds to get size info
        // Decode bitmap with inSampleSize set
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);

        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        options.inSampleSize = 1;
        // The smaller ratio keeps both decoded sides at least the requested size; for example
        // 4000x3000 toward 1000x1000 gives 4 and 3, so 3. reqWidth and reqHeight must be nonzero.
        final int wr = srcWidth / reqWidth;
        final int hr = srcHeight / reqHeight;
        options.inSampleSize = wr < hr ? wr : hr;

        if (adjustSize){
            options.inSampleSize = calculateSampleSize(options.inSampleSize);
        }

        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (applyRotation && (rotate == 90 || rotate == 180 || rotate == 270) ) {
            Matrix m = new Matrix();
            m.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }

        DecodeResult result = new DecodeResult();
        result.bitmap = bitmap;
        result.rotation = rotate;

        return result;
    }

    /**
     * 计算不大于原数的最大二次幂，原数不大于2时为1
     * @param n 原数
     * @return 不大于原数的最大二次幂
     */
    public static int calculateSampleSize(int n) {
        if (n <= 2) {
            n = 1;
        } else {
            int sampleSize = 2;
            while (n >= sampleSize)
                sampleSize *= 2;
            // Doubles from 2 until it exceeds n, then halves; for n = 5 it goes 2, 4, 8 and
            // returns 4.
            n = sampleSize / 2;
        }
        return n;
    }

    public static class DecodeResult{
        public Bitmap bitmap;
        public int rotation; // 此结果的旋转角度
    }
}
