/*
 * Reads tracking annotations from the methods declared directly on a class, not inherited ones,
 * and turns them into lookup data: a list of target classes, a per-class map from view id to
 * duration, and a per-class map from view id to parent class. getDeclaredMethods returns methods
 * in no fixed order, so which method wins among several with the same annotation is not fixed.
 */
package nordaria.tracking;

import nordaria.track.TrackClasses;
import nordaria.track.TrackClick;
import nordaria.track.TrackParent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationReader {

    public static List<Class> findAnnotatedClasses(Class clazz) {
        List<Class> result = new ArrayList<>();
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(TrackClasses.class)) {
                TrackClasses trackClass = method.getAnnotation(TrackClasses.class);
                Class[] classes = trackClass.targetClasses();
                for (int i = 0; i < classes.length; i++) {
                    result.add(classes[i]);
                }
                // only the first annotated method is read
                break;
            }
        }

        return result;
    }

    /**
     * viewIds and durations pair by index, so durations must be at least as long as viewIds or an
     * ArrayIndexOutOfBoundsException is thrown; extra durations are ignored. For example, viewIds
     * {1, 2} with durations {500, 800} give 1→500 and 2→800. A repeated view id keeps its later
     * duration.
     */
    public static Map<Class, Map<Integer, Long>> collectLongMap(Class clazz) {
        Map<Class, Map<Integer, Long>> result = new HashMap<>();

        Method[] methods = clazz.getDeclaredMethods();

        for (Method method : methods) {
            if (method.isAnnotationPresent(TrackClick.class)) {
                TrackClick trackClick = method.getAnnotation(TrackClick.class);
                Class targetClass = trackClick.targetClass();
                int[] viewIds = trackClick.viewIds();
                long[] durations = trackClick.durations();

                Map<Integer, Long> ids = new HashMap<>();

                for (int i = 0; i < viewIds.length; i++) {
                    ids.put(viewIds[i], durations[i]);
                }

                // A second method naming the same targetClass replaces this whole map rather than
                // merging into it.
                result.put(targetClass, ids);
            }
        }

        return result;
    }

    /**
     * Every listed view id maps to the same parentClass. As in collectLongMap, a later method with
     * the same targetClass replaces the earlier map, and the result is empty when no method is
     * annotated.
     */
    public static Map<Class, Map<Integer, Class>> collectClassMap(Class clazz) {
        Map<Class, Map<Integer, Class>> result = new HashMap<>();
        Method[] methods = clazz.getDeclaredMethods();

        for (Method method : methods) {
            if (method.isAnnotationPresent(TrackParent.class)) {
                TrackParent trackForTarget = method.getAnnotation(TrackParent.class);
                Class targetClass = trackForTarget.targetClass();
                Class parentClass = trackForTarget.parentClass();
                int[] viewIds = trackForTarget.viewIds();

                Map<Integer, Class> ids = new HashMap<>();

                for (int i = 0; i < viewIds.length; i++) {
                    ids.put(viewIds[i], parentClass);
                }

                result.put(targetClass, ids);
            }
        }


        return result;
    }
}
