/*
 * Wraps click listeners across a whole view tree. It uses tables that AnnotationReader builds,
 * keyed by activity class, from the classes given to the constructor or addClass: view id to
 * delay, view id to listener class, and a list of classes excluded from default wrapping.
 * trackView wraps the root with the default delay, then walks every view from
 * ViewTreeUtils.flattenViews.
 */
package nordaria.click;

import android.view.View;

import nordaria.listener.ClickListenerHolder;
import nordaria.log.ErrorLogger;
import nordaria.tracking.AnnotationReader;
import nordaria.tracking.ViewTreeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClickViewTracker extends BaseClickViewTracker {
    private List<Class> trackedClasses = new ArrayList();
    private Map<Class, Map<Integer, Long>> delaysByClass;
    private Map<Class, Map<Integer, Class>> listenersByClass;
    private List<Class> excludedClasses;

    public ClickViewTracker(Class targetClass) {
        if (targetClass != null) {
            trackedClasses.clear();
            trackedClasses.add(targetClass);
            this.excludedClasses = AnnotationReader.findAnnotatedClasses(targetClass);
            this.delaysByClass = AnnotationReader.collectLongMap(targetClass);
            this.listenersByClass = AnnotationReader.collectClassMap(targetClass);
        } else {
            this.excludedClasses = new ArrayList();
            this.delaysByClass = new HashMap();
            this.listenersByClass = new HashMap();
        }

    }

    @Override
    public void addClass(Class clazz) {
        if (clazz != null && !trackedClasses.contains(clazz)) {
            this.excludedClasses.addAll(AnnotationReader.findAnnotatedClasses(clazz));
            // If that activity class is already present, putAll replaces its whole id map; entries
            // are not merged.
            this.delaysByClass.putAll(AnnotationReader.collectLongMap(clazz));
            this.listenersByClass.putAll(AnnotationReader.collectClassMap(clazz));
        }

    }

    @Override
    public void trackActivity(long defaultDelay) {
        // Must follow attach, because the activity is used here without a null check.
        this.trackView(this.activity.getWindow().getDecorView(), defaultDelay);
    }

    @Override
    public void trackView(View view, long defaultDelay) {
        if (this.activity != null) {
            Map<Integer, Class> listeners = this.listenersByClass.get(this.activity.getClass());
            Map<Integer, Long> delays = this.delaysByClass.get(this.activity.getClass());
            this.trackViewDefault(view, defaultDelay);
            List<View> all = ViewTreeUtils.flattenViews(view);

            for (int i = 0; i < all.size(); ++i) {
                View child = all.get(i);
                ViewTreeUtils.watchHierarchy(child, defaultDelay);
                // This step and the delay step both post for the same child and run in order, so
                // the delay holder wraps the listener-class holder, unwrapping it only if their
                // getType values match.
                if (listeners != null && listeners.containsKey(child.getId())) {
                    this.trackWithHandler(child, listeners.get(child.getId()), defaultDelay);
                }

                // Example: with delays {7→300} and a default of 500, id 7 gets 300 and the others
                // get 500, unless the activity's class is excluded, in which case they get
                // nothing.
                if (delays != null && delays.containsKey(child.getId())) {
                    this.trackViewDefault(child, delays.get(child.getId()));
                } else if (this.excludedClasses == null || !this.excludedClasses.contains(this.activity.getClass())) {
                    this.trackViewDefault(child, defaultDelay);
                }
            }
        }

    }

    private void trackWithHandler(View child, Class clazz, long defaultDuration) {
        ClickListenerHolder created;
        try {
            // Needs an accessible no-argument constructor; a failure or a non-holder leaves
            // created null, so postTrack falls back to a ThrottledClickListener.
            Object e = clazz.newInstance();
            if (e instanceof ClickListenerHolder) {
                created = (ClickListenerHolder) e;
            } else {
                created = null;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            created = null;
        }

        this.postTrack(child, defaultDuration, created);
    }
}
