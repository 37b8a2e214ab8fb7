/*
 * Keeps a list of Baidu video views and which one is current, so feed items can pause, resume and
 * choose the video to render by how much of it is visible.
 */
package nordaria.nativead;

import com.baidu.mobads.component.XNativeView;
import nordaria.util4.ViewUtils;

import java.util.ArrayList;

public class NativeViewPool {
    XNativeView currentView;
    ArrayList<XNativeView> views;

    public NativeViewPool() {
        reset();
    }

    /**
     * Empties the list, or creates it on first use; currentView is left as it is.
     */
    public void reset() {
        if(views != null) {
            views.clear();
        } else {
            views = new ArrayList<>();
        }
    }


    public synchronized void renderBestView() {
        // The current view is kept while at least 70% visible, and a new one must be over 80%, the
        // first such in list order winning. Example: a current view at 60% with candidates at 75%
        // and 90% switches to the 90% one, while a current view at 72% is kept.
        if(currentView == null || ViewUtils.getVisiblePercent(currentView) < 70) {
            for (XNativeView view : views) {
                if(ViewUtils.getVisiblePercent(view) > 80) {
                    currentView = view;
                    currentView.render();
                    break;
                }
            }
        }
    }

    public void resumeView() {
        if(currentView != null) {
            synchronized (currentView) {
                currentView.resume();
            }
        }
    }

    public void pauseView() {
        if(currentView != null) {
            synchronized (currentView) {
                currentView.pause();
            }
        }
    }

    public void clearViews() {
        // currentView stays set, so pause and resume still reach it after the list is cleared.
        views.clear();
    }
}
