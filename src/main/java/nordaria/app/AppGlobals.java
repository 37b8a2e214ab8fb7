/*
 * Holds process-wide static references to an application context, two activity slots and a
 * main-thread handler, which callers set once through the setters and read from anywhere.
 * AppBootstrap.initContext fills the context and handler. The context-based getters use the
 * context without a null check, so they need setContext to have run first; getApplication returns
 * null instead. runOnMainThread and runOnMainThreadDelayed hand work to the stored handler and
 * only log when it is missing.
 */
package nordaria.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

/**
 * Description: 应用全局信息
 */
public class AppGlobals {
    public static final String TAG = "Global_Videopaper";
    //context
    private static Context context;
    /**
     * getCurrentActivity and getCurrentContext read only foregroundActivity; this slot is returned
     * only by getActivity.
     */
    private static Activity activity;
    private static Activity foregroundActivity;
    private static boolean ready = false;
    //主线程handler
    private static Handler handler;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppGlobals.context = context;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        AppGlobals.activity = activity;
    }

    public static Activity getForegroundActivity() {
        return foregroundActivity;
    }

    public static void setForegroundActivity(Activity foregroundActivity) {
        AppGlobals.foregroundActivity = foregroundActivity;
    }


    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler handler) {
        AppGlobals.handler = handler;
    }

    //Context获取
    public static String getPackageName2() {
        return context.getPackageName();
    }

    public static Context getAppContext() {
        return context.getApplicationContext();
    }

    public static Resources getResources() {
        return context.getResources();
    }

    /**
     * A null runnable is ignored without a log. When the handler has not been set yet, the
     * runnable is dropped with only an error log and never runs later.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            if (handler != null) {
                handler.post(runnable);
            } else {
                Log.e(TAG, "runInMainThread:handler null");
            }
        }

    }

    /**
     * Same null rules as runOnMainThread; delayMillis is passed straight to postDelayed.
     */
    public static void runOnMainThreadDelayed(Runnable runnable, int delayMillis) {
        if (runnable != null) {
            if (handler != null) {
                handler.postDelayed(runnable, delayMillis);
            } else {
                Log.e(TAG, "runInMainThread:handler null");
            }
        }

    }

    public static String getDataPath() {
        // Builds the path by plain string concatenation; with the usual /data directory this
        // yields /data/data/ followed by the package name.
        return Environment.getDataDirectory() + "/data/" + context.getApplicationContext().getPackageName();
    }
    /**
     * 读取设置中的开启状态
     */
    public static boolean isEnabled() {
        // getContext may still be null here if the context was never set.
        return SettingsStore.getInstance(getContext()).isEnabled();
    }

    public static android.app.Application getApplication() {
        // Returns null before the context is set, otherwise the application context cast to
        // Application.
        return context == null ? null : (android.app.Application) context.getApplicationContext();
    }

    /** 前台的界面 */
    public static Activity getCurrentActivity() {
        return foregroundActivity;
    }

    /** 前台界面, 没有时为应用context */
    public static Context getCurrentContext() {
        // Falls back to the stored application context when no foreground activity is recorded.
        return foregroundActivity != null ? foregroundActivity : context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static void post(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * 壁纸资源的根目录, 以分隔符结尾
     */
    public static String getResourceDir() {
        // getBaseDir is concatenated directly, so it must already end with a separator for
        // "foreground" to be a child folder.
        return AppConfig.getBaseDir() + "foreground" + java.io.File.separator;
    }
}
