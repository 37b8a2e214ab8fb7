/*
 * Forwards analytics events by reflection to the class named in bussinessClassName, looked up in
 * the application context's class loader. Each submit method resolves that class anew and invokes
 * the method of the same name. It passes the application context followed by the ints, boxed in
 * parameter order, and logs any Throwable instead of passing it on. init does nothing, so no call
 * order is needed; submitVideoPlayTimeEvent alone does not forward.
 */
package nordaria.analytics3;

import android.content.Context;

import com.dalneno.corelib.analytics.AnalyticsBridge;

import nordaria.log.ErrorLogger;
import nordaria.reflect.ReflectHelper;

public class BussinessAnalyticsBridge implements AnalyticsBridge {
    /**
     * Public and non-final, so the target class can be changed at runtime; every call reads it
     * afresh, so a change applies to the next event.
     */
    public static String bussinessClassName = "com.nd.hilauncherdev.kitset.Analytics.BussinessAnalytics";

    /**
     * Empty: the target class is resolved on each call, so nothing is prepared here.
     */
    @Override
    public void init(Context gc) {
    }

    @Override
    public void submitPageStartEvent(Context gc, int pageId) {
        try {
            // The application context is passed rather than gc, and its class loader is used for
            // the lookup; a missing class or method ends up in the catch below.
            ReflectHelper.forClass(bussinessClassName, gc.getApplicationContext().getClassLoader()).invoke("submitPageStartEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitPageEndEvent(Context gc, int pageId) {
        try {
            ReflectHelper.forClass(bussinessClassName, gc.getApplicationContext().getClassLoader()).invoke("submitPageEndEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitShowEvent(Context gc, int pageId, int positionId, int resId, int resType, int sourceId) {
        try {
            // Passes sourceId as a sixth argument; the five-argument overload below sends the same
            // name without it.
            ReflectHelper.forClass(bussinessClassName, gc.getApplicationContext().getClassLoader()).invoke("submitShowEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitShowEvent(Context gc, int pageId, int positionId, int resId, int resType) {
        try {
            ReflectHelper.forClass(bussinessClassName, gc.getApplicationContext().getClassLoader()).invoke("submitShowEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitClickEvent(Context gc, int pageId, int positionId, int resId, int resType, int sourceId) {
        try {
            ReflectHelper.forClass(bussinessClassName, gc.getApplicationContext().getClassLoader()).invoke("submitClickEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitClickEvent(Context gc, int pageId, int positionId, int resId, int resType) {
        try {
            ReflectHelper.forClass(bussinessClassName, gc.getApplicationContext().getClassLoader()).invoke("submitClickEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitCpcClickEvent(Context gc, int positionId, int resId, int resType, int sourceId) {
        try {
            // Unlike the other events, no pageId is sent: the arguments are positionId, resId,
            // resType and sourceId after the context.
            ReflectHelper.forClass(bussinessClassName, gc.getApplicationContext().getClassLoader()).invoke("submitCpcClickEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitVideoPlayTimeEvent(Context gc, int pageId, int playTime, int resId, int resType, int totalTime) {
        // Thrown unconditionally and outside any try, so unlike the other methods the exception
        // reaches the caller.
        throw new RuntimeException("submitVideoPlayTimeEvent not implement yet");
    }
}
