/*
 * Reads the width, height and density from the context's display metrics; dipToPx multiplies by
 * density, so 16 dip at density 2.0 gives 32.0 px.
 */
package nordaria.media2;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in pixels and dp conversion. */
public class ScreenMetrics {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float dipToPx(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
