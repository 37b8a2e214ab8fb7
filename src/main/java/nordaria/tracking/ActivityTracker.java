/*
 * Ties click tracking to the activity lifecycle. startTrackingWithClass builds one
 * ClickViewTracker and registers callbacks that attach it to each created activity and detach it
 * on destroy. The two shorter start methods supply the stored interval and a null class.
 * configureClass and watchView act on the shared tracker, so a start method must run first;
 * watchView ignores calls made before that.
 */
package nordaria.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import nordaria.click.ClickTracker;
import nordaria.click.ClickViewTracker;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {
    /**
     * Overwritten by each startTrackingWithClass call, so a later startTracking reuses the last
     * interval that was given.
     */
    private static long interval = 1000;
    private static ClickTracker tracker;
    /**
     * Activities created and not yet destroyed; trackActivity runs once for each activity while it
     * is in this list.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static void startTracking(Application app) {
        startTrackingWithInterval(app, interval);
    }

    public static void startTrackingWithInterval(Application app, long intervalMillis) {
        startTrackingWithClass(app, intervalMillis, null);
    }

    public static void startTrackingWithClass(Application app, final long intervalMillis, Class clazz) {
        tracker = new ClickViewTracker(clazz);
        interval = intervalMillis;
        // Each start call replaces the tracker and clears the list but registers one more set of
        // callbacks. Older callbacks keep their own interval, and because they read the static
        // field they use the new tracker.
        activities.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // attach runs on every create, while trackActivity runs only for an activity not
                // already in the list.
                tracker.attach(activity);
                if (!activities.contains(activity)) {
                    tracker.trackActivity(intervalMillis);
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                tracker.detach();
                activities.remove(activity);
            }
        });
    }

    public static void configureClass(Class clazz) {
        tracker.addClass(clazz);
    }

    public static void watchView(View view, long interval) {
        if (tracker != null) {
            tracker.trackView(view, interval);
        }
    }
}
