/*
 * Samples a 32 by 32 grid of pixels and compares each one with the top-left pixel, channel by
 * channel. The image counts as pure when every sample stays within TOLERANCE on red, green and
 * blue; alpha is never compared.
 */
package nordaria.detect;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Description: 检查图片是否是纯色(如全黑、全白), 这样的图不能用来制作
 */
public class BitmapDetector {

    /** 每个通道允许的差 */
    private static final int TOLERANCE = 8;
    /** 抽样网格 */
    private static final int SAMPLES = 32;

    public static class DetectResult {
        /** 纯色 */
        public boolean pure;
        public int color;
    }

    /**
     * @return 检测结果, 图片为空时为null
     */
    public static DetectResult detect(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int first = bitmap.getPixel(0, 0);
        boolean pure = true;
        // The outer loop stops as soon as an inner break has set pure to false.
        for (int i = 0; i < SAMPLES && pure; i++) {
            for (int j = 0; j < SAMPLES; j++) {
                // Integer division spreads the samples evenly; a width of 100 gives x = 0, 3, 6,
                // ... 96.
                int x = Math.min(w - 1, i * w / SAMPLES);
                int y = Math.min(h - 1, j * h / SAMPLES);
                int c = bitmap.getPixel(x, y);
                // Each channel ranges from 0 to 255; for example, a red of 200 against 195 is
                // within 8, but against 190 it is not.
                if (Math.abs(Color.red(c) - Color.red(first)) > TOLERANCE
                        || Math.abs(Color.green(c) - Color.green(first)) > TOLERANCE
                        || Math.abs(Color.blue(c) - Color.blue(first)) > TOLERANCE) {
                    pure = false;
                    break;
                }
            }
        }
        DetectResult result = new DetectResult();
        result.pure = pure;
        // The top-left pixel is returned as packed ARGB even when the image is not pure.
        result.color = first;
        return result;
    }
}
