/*
 * Base for video presenters: holds the activity weakly so it is not kept alive, and keeps the
 * request from which subclasses read unit id, flags and callback.
 */
package nordaria.presenter;

import android.app.Activity;

import nordaria.loader.AdRequest2;

import java.lang.ref.WeakReference;

public abstract class BaseAdPresenter {
    protected WeakReference<Activity> activityRef;
    protected AdRequest2 request;
    BaseAdPresenter(Activity activity, AdRequest2 request) {
        activityRef = new WeakReference<>(activity);
        this.request = request;
    }
    public abstract void load();
    public abstract void show(boolean mute);
    public abstract boolean isReady();
}
