/*
 * View-hierarchy helpers for click tracking: one lists every descendant of a view, and the other
 * registers a container with ActivityTracker again each time a child is added.
 */
package nordaria.tracking;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewTreeUtils {

    /**
     * Depth-first pre-order with the parent left out: a group holding B, which itself holds C, and
     * then D yields B, C, D. A view that is not a ViewGroup yields an empty list.
     */
    public static List<View> flattenViews(View parent) {
        List<View> result = new ArrayList<>();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View child = group.getChildAt(i);
                result.add(child);
                result.addAll(flattenViews(child));
            }
        }
        return result;
    }

    public static void watchHierarchy(View view, final long interval) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Passes the parent rather than the new child, so the whole container is
                    // tracked again with the interval given to watchHierarchy.
                    ActivityTracker.watchView(parent, interval);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
        }
    }
}
