/*
 * Computes the percentage of a view's height that is visible on screen, returning 0 for hidden
 * views.
 */
package nordaria.util4;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {
    public static int getVisiblePercent(View mView) {
        if (mView.isShown()) {
            Rect r = new Rect();
            if (mView.getLocalVisibleRect(r)) {
                if (r.height() > 0) {
                    // For example, 150 of 300 pixels visible gives 50; integer division truncates.
                    return r.height() * 100 / mView.getHeight();
                }
            }
        }
        return 0;
    }

}
