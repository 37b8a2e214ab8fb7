/*
 * Sends analytics events by reflection to the class named in reflectClassName, resolved through
 * the application context's class loader on every call. Unlike the other bridges, most target
 * methods carry a suffix, so the invoked name does not always match the interface method. Page,
 * click and five-argument show events use _V8198, the six-argument show event _V8498, CPC clicks
 * _V8618, and video play time no suffix. Each call passes the application context and the boxed
 * ints, and logs any Throwable rather than rethrowing.
 */
package nordaria.analytics3;

import android.content.Context;

import com.dalneno.corelib.analytics.AnalyticsBridge;

import nordaria.log.ErrorLogger;
import nordaria.reflect.ReflectHelper;

public class ReflectCommonAnalytics implements AnalyticsBridge {
    /**
     * Static and writable: the class name is read at each call, so changing it redirects
     * subsequent events for all instances.
     */
    public static String reflectClassName = "com.nd.hilauncherdev.kitset.util.reflect.CommonKeepForReflect";

    /**
     * Nothing to set up; the lookup happens per event.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void submitPageStartEvent(Context context, int pageId) {
        try {
            ReflectHelper.forClass(reflectClassName, context.getApplicationContext().getClassLoader()).invoke("submitPageStartEvent_V8198", new Object[]{context.getApplicationContext(), Integer.valueOf(pageId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitPageEndEvent(Context context, int pageId) {
        try {
            ReflectHelper.forClass(reflectClassName, context.getApplicationContext().getClassLoader()).invoke("submitPageEndEvent_V8198", new Object[]{context.getApplicationContext(), Integer.valueOf(pageId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitShowEvent(Context context, int pageId, int positionId, int resId, int resType, int sourceId) {
        try {
            // The six-argument show goes to _V8498, while the five-argument overload below goes to
            // _V8198; swapping the suffixes would send the arguments to a different target method.
            ReflectHelper.forClass(reflectClassName, context.getApplicationContext().getClassLoader()).invoke("submitShowEvent_V8498", new Object[]{context.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitShowEvent(Context context, int pageId, int positionId, int resId, int resType) {
        try {
            ReflectHelper.forClass(reflectClassName, context.getApplicationContext().getClassLoader()).invoke("submitShowEvent_V8198", new Object[]{context.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitClickEvent(Context context, int pageId, int positionId, int resId, int resType, int sourceId) {
        try {
            // Both click overloads invoke the same _V8198 name, differing only in whether sourceId
            // is appended as the sixth argument.
            ReflectHelper.forClass(reflectClassName, context.getApplicationContext().getClassLoader()).invoke("submitClickEvent_V8198", new Object[]{context.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitClickEvent(Context context, int pageId, int positionId, int resId, int resType) {
        try {
            ReflectHelper.forClass(reflectClassName, context.getApplicationContext().getClassLoader()).invoke("submitClickEvent_V8198", new Object[]{context.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitCpcClickEvent(Context context, int positionId, int resId, int resType, int sourceId) {
        try {
            // No pageId here: the context is followed by positionId, resId, resType and sourceId.
            ReflectHelper.forClass(reflectClassName, context.getApplicationContext().getClassLoader()).invoke("submitCpcClickEvent_V8618", new Object[]{context.getApplicationContext(), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitVideoPlayTimeEvent(Context context, int pageId, int playTime, int resId, int resType, int totalTime) {
        try {
            // The name carries no suffix, unlike the other events; playTime and totalTime go in
            // this method's parameter order.
            ReflectHelper.forClass(reflectClassName, context.getApplicationContext().getClassLoader()).invoke("submitVideoPlayTimeEvent", new Object[]{context.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(playTime), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(totalTime)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }
}
