/*
 * Static entry points that each name a class by its fully qualified string and ask ReflectHelper
 * to run one of its methods. Arguments travel in an Object array, with int and boolean values
 * boxed. Every Throwable, including a failed cast of the result, is caught and handed to
 * ErrorLogger, so callers never see an exception; the two getters return null instead.
 * pendingRequest is a shared static slot, written and read without locking.
 */
package nordaria.launch;

import android.content.Context;

import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.videolib.RecordHistoryManager.HistoryData;
import com.dalneno.videopaper.maker.videolib.RecordParam;

import nordaria.log.ErrorLogger;
import nordaria.reflect.ReflectHelper;

/**
 * 通过反射调用 AppReflect 的功能
 */
public class AppReflectLauncher {

    /** A recording asked for before the recorder was open; the recorder takes it up on create. */
    private static com.dalneno.videopaper.maker.videolib.RecordTask.Request pendingRequest;

    /**
     * Returns whatever was last stored, or null; reading does not clear it.
     */
    public static com.dalneno.videopaper.maker.videolib.RecordTask.Request getPendingRequest() {
        return pendingRequest;
    }

    public static void setPendingRequest(com.dalneno.videopaper.maker.videolib.RecordTask.Request request) {
        pendingRequest = request;
    }

    /**
     * 根据模版ID 启动 App
     */
    public static void launchTemplate(Context context, String tempId, String title, String themeId, String extra, int type) {
        try {
            ReflectHelper.on("com.dalneno.videopaper.reflect.AppReflect")
                         .call("startIntentForTempId", new Object[]{context, tempId, title, themeId, extra, type});
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 根据模版ID 启动 App
     */
    public static void launchTemplateWithParams(Context context, String tempId, String title, String themeId, int type, String name, int attrCount, int layoutId, String extra, int chain) {
        try {
            // Uses the same method name as launchTemplate but with ten arguments, so the named
            // class needs a startIntentForTempId accepting this longer list in this order.
            ReflectHelper.on("com.dalneno.videopaper.reflect.AppReflect")
                         .call("startIntentForTempId", new Object[]{context, tempId, title, themeId, type, name, attrCount, layoutId, extra, chain});
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 启动视频预览
     *
     * @param param     录制视频参数
     */
    public static void playVideo(Context context, String tempId, String title, String themeId, int type, String name, int attrCount, int layoutId, RecordParam param, boolean portrait) {
        try {
            ReflectHelper.on("com.dalneno.videopaper.reflect.AppReflect")
                         .call("startVideoPlayerActivity", new Object[]{context, tempId, title, themeId, type, name, attrCount, layoutId, param, portrait});
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 获取录制历史数据
     */
    public static HistoryData getRecordHistory() {
        HistoryData param = null;
        try {
            // Uses invoke with no arguments rather than call; the cast sits inside the try, so a
            // result of another type is logged and null is returned.
            param = (HistoryData) ReflectHelper.on("com.dalneno.videopaper.reflect.AppReflect")
                                                 .invoke("getRecordHistoryData")
                                                 .get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return param;
    }

    /**
     * 设置录制历史数据
     *
     * @param recordHistory 历史参数
     */
    public static HistoryData setRecordHistory(HistoryData recordHistory) {
        HistoryData param = null;
        try {
            // Returns whatever the named method returns, cast to HistoryData, or null when the
            // call or the cast fails.
            param = (HistoryData) ReflectHelper.on("com.dalneno.videopaper.reflect.AppReflect")
                                                 .call("setRecordHistoryData", new Object[]{recordHistory})
                                                 .get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return param;
    }

    /**
     * 上报使用统计
     */
    public static void reportAnalytics(TemplateBean templateBean) {
        try {
            // The outcome of the reported call is discarded.
            ReflectHelper.on("com.dalneno.videopaper.reflect.AppReflect")
                    .call("handleHiAnalytics", new Object[]{templateBean});
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

}
