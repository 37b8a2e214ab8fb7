/*
 * Supplies the executor that response callbacks run on, chosen once when the class loads. On
 * Android, where Build resolves and reports a nonzero SDK level, the singleton is a
 * MainThreadExecutor whose executors post each task to the main looper. Otherwise the singleton
 * lazily builds one cached thread pool and then reuses it.
 */
package nordaria.request4;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallbackExecutor {

    private static final CallbackExecutor instance = create();

    protected ExecutorService executorService;

    public static CallbackExecutor getInstance() {
        Log.e("dm", instance.getClass().toString());

        return instance;
    }

    private static CallbackExecutor create() {
        try {
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new MainThreadExecutor();
            }
        } catch (ClassNotFoundException e) {
            return new CallbackExecutor();
        }

        return new CallbackExecutor();
    }

    public Executor getExecutor() {
        if (null == executorService) {
            executorService = Executors.newCachedThreadPool();
        }

        return executorService;
    }

    static class MainThreadExecutor extends CallbackExecutor {

        @Override
        public Executor getExecutor() {
            // A new handler-backed executor is made on each call, but every one of them posts to
            // the same main looper, so callers may keep or discard it freely.
            return new HandlerExecutor();
        }

        static class HandlerExecutor implements Executor {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        }
    }

}
