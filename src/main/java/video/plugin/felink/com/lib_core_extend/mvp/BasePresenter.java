package video.plugin.felink.com.lib_core_extend.mvp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Presenter of one view (a fragment or activity). The view is held weakly and is null before
 * attach and after detach, so presenters check it before they call it back.
 */
public class BasePresenter<V> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /** The attached view's context; null while no view is attached. */
    public Context getContext() {
        V view = getView();
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        if (view instanceof Context) {
            return (Context) view;
        }
        if (view instanceof View) {
            return ((View) view).getContext();
        }
        return null;
    }
}
