package nordaria.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

/**
 * Small image helpers of the payment screens.
 */
public class ImageUtils {

    /**
     * The bitmap scaled down so that its longer side is at most maxSize pixels (aspect kept); a
     * smaller bitmap is returned as it is.
     */
    public static Bitmap compress(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (maxSize <= 0 || longer <= maxSize) {
            return bitmap;
        }
        float scale = maxSize / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
