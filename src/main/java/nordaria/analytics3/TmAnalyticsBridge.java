/*
 * Passes analytics events by reflection to the class named in tmClassName, found through the
 * application context's class loader each time an event is submitted. Every submit method invokes
 * the method of the same name with the application context followed by its int arguments boxed in
 * declared order. Failures of the lookup or the call are caught as Throwable and logged, so
 * callers never see them; init is empty and imposes no call order.
 */
package nordaria.analytics3;

import android.content.Context;

import com.dalneno.corelib.analytics.AnalyticsBridge;

import nordaria.log.ErrorLogger;
import nordaria.reflect.ReflectHelper;

public class TmAnalyticsBridge implements AnalyticsBridge {
    /**
     * Writable static shared by all instances; since it is read on each call, reassigning it
     * redirects later events.
     */
    public static String tmClassName = "com.vellano.tm.analytics.TMAnalytics";

    @Override
    public void init(Context gc) {
    }

    @Override
    public void submitPageStartEvent(Context gc, int pageId) {
        try {
            // gc.getApplicationContext() is used both for the class loader and as the first
            // argument, so an Activity passed in is not handed to the target.
            ReflectHelper.forClass(tmClassName, gc.getApplicationContext().getClassLoader()).invoke("submitPageStartEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitPageEndEvent(Context gc, int pageId) {
        try {
            ReflectHelper.forClass(tmClassName, gc.getApplicationContext().getClassLoader()).invoke("submitPageEndEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitShowEvent(Context gc, int pageId, int positionId, int resId, int resType, int sourceId) {
        try {
            // For example pageId 2, positionId 4, resId 9, resType 1, sourceId 6 is invoked as
            // submitShowEvent(appContext, 2, 4, 9, 1, 6).
            ReflectHelper.forClass(tmClassName, gc.getApplicationContext().getClassLoader()).invoke("submitShowEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitShowEvent(Context gc, int pageId, int positionId, int resId, int resType) {
        try {
            // The shorter overload omits sourceId but uses the same method name.
            ReflectHelper.forClass(tmClassName, gc.getApplicationContext().getClassLoader()).invoke("submitShowEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitClickEvent(Context gc, int pageId, int positionId, int resId, int resType, int sourceId) {
        try {
            ReflectHelper.forClass(tmClassName, gc.getApplicationContext().getClassLoader()).invoke("submitClickEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitClickEvent(Context gc, int pageId, int positionId, int resId, int resType) {
        try {
            // Context plus four ints, matching the shorter show overload's layout.
            ReflectHelper.forClass(tmClassName, gc.getApplicationContext().getClassLoader()).invoke("submitClickEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitCpcClickEvent(Context gc, int positionId, int resId, int resType, int sourceId) {
        try {
            // CPC clicks omit pageId, starting at positionId.
            ReflectHelper.forClass(tmClassName, gc.getApplicationContext().getClassLoader()).invoke("submitCpcClickEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(positionId), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(sourceId)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }

    @Override
    public void submitVideoPlayTimeEvent(Context gc, int pageId, int playTime, int resId, int resType, int totalTime) {
        try {
            // Video play time is forwarded here; playTime and totalTime are sent as ints in the
            // method's parameter order.
            ReflectHelper.forClass(tmClassName, gc.getApplicationContext().getClassLoader()).invoke("submitVideoPlayTimeEvent", new Object[]{gc.getApplicationContext(), Integer.valueOf(pageId), Integer.valueOf(playTime), Integer.valueOf(resId), Integer.valueOf(resType), Integer.valueOf(totalTime)});
        } catch (Throwable th) {
            ErrorLogger.log(th);
        }
    }
}
