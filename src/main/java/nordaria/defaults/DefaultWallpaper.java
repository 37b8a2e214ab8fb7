/*
 * Fetches the built-in wallpaper drawable from WallpaperManager and returns it as a Bitmap,
 * drawing any non-bitmap drawable onto a new ARGB_8888 canvas. Failures are logged and give null.
 */
package nordaria.defaults;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import nordaria.log.ErrorLogger;

/**
 * Description: 系统自带的默认壁纸
 */
public class DefaultWallpaper {

    /**
     * @param which WallpaperManager.FLAG_SYSTEM(1)或FLAG_LOCK(2)
     * @return 默认壁纸, 取不到为null
     */
    public static Bitmap loadBitmap(Context context, int which) {
        try {
            Drawable drawable = WallpaperManager.getInstance(context).getBuiltInDrawable(which);
            if (drawable == null) {
                return null;
            }
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables with no intrinsic size report -1, so each dimension is clamped to at least
            // 1 pixel.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Without bounds the drawable would draw into an empty rectangle and leave the bitmap
            // blank.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
