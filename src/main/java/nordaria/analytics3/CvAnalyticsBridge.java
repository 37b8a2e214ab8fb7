/*
 * Relays analytics events by reflection to the class named in cvClassName, resolved through the
 * application context's class loader. All nine submit methods share one pattern: look up the class
 * and invoke the same-named method with the application context and the int parameters boxed in
 * their declared order. Any Throwable is logged, so reporting failures never reach the caller.
 * init is empty and no setup or call order is required.
 */
package nordaria.analytics3;

import android.content.Context;

import com.dalneno.corelib.analytics.AnalyticsBridge;

import nordaria.log.ErrorLogger;
import nordaria.reflect.ReflectHelper;

public class CvAnalyticsBridge implements AnalyticsBridge {
    /**
     * Mutable static: reassigning it redirects every instance from the next call on, since no
     * resolved class is cached here.
     */
    public static String cvClassName = "com.dalneno.corelib.analytics.CvAnalysis";

    @Override
    public void init(Context gc) {
    }

    @Override
    public void submitPageStartEvent(Context gc, int pageId) {
        try {
            // Each call resolves the class again rather than holding a reference, so a class that
            // becomes loadable later is picked up; a lookup or invocation failure is caught as
            // Throwable and logged.
            ReflectHelper.forClass(cvClassName, gc.getApplicationContext().getClassLoader()).invoke("submitPageStartEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitPageEndEvent(Context gc, int pageId) {
        try {
            ReflectHelper.forClass(cvClassName, gc.getApplicationContext().getClassLoader()).invoke("submitPageEndEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitShowEvent(Context gc, int pageId, int positionId, int resId, int resType, int sourceId) {
        try {
            // Example: pageId 3, positionId 7, resId 12, resType 1, sourceId 5 is sent as
            // (appContext, 3, 7, 12, 1, 5).
            ReflectHelper.forClass(cvClassName, gc.getApplicationContext().getClassLoader()).invoke("submitShowEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitShowEvent(Context gc, int pageId, int positionId, int resId, int resType) {
        try {
            ReflectHelper.forClass(cvClassName, gc.getApplicationContext().getClassLoader()).invoke("submitShowEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitClickEvent(Context gc, int pageId, int positionId, int resId, int resType, int sourceId) {
        try {
            ReflectHelper.forClass(cvClassName, gc.getApplicationContext().getClassLoader()).invoke("submitClickEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitClickEvent(Context gc, int pageId, int positionId, int resId, int resType) {
        try {
            // Same target name as the six-argument click overload; only the argument count
            // differs, sourceId being left off.
            ReflectHelper.forClass(cvClassName, gc.getApplicationContext().getClassLoader()).invoke("submitClickEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitCpcClickEvent(Context gc, int positionId, int resId, int resType, int sourceId) {
        try {
            // CPC clicks carry no pageId; positionId comes right after the context.
            ReflectHelper.forClass(cvClassName, gc.getApplicationContext().getClassLoader()).invoke("submitCpcClickEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitVideoPlayTimeEvent(Context gc, int pageId, int playTime, int resId, int resType, int totalTime) {
        try {
            // Play time and total time are passed as ints between pageId and resId, in exactly the
            // parameter order of this method.
            ReflectHelper.forClass(cvClassName, gc.getApplicationContext().getClassLoader()).invoke("submitVideoPlayTimeEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(playTime), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(totalTime)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }
}
