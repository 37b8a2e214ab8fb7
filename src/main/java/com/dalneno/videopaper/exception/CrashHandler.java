/*
 * Installs one handler as the default for uncaught exceptions. init stores the application context
 * and, on its first call, remembers the previous default handler. Each crash is written to
 * crash/crash_<millis>.log, with the time and thread name followed by the stack trace, and is then
 * passed on to that previous handler.
 */
package com.dalneno.videopaper.exception;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception to a log file under the app's files dir (crash/), then hands it
 * on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean installed;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Without this flag a second init would store this handler as its own previous one, and
        // uncaughtException would call itself without end.
        if (!installed) {
            installed = true;
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        try {
            File dir = new File(context.getFilesDir(), "crash");
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            long now = System.currentTimeMillis();
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + now + ".log")));
            // The finally closes the file even if printing fails, and any error is caught below,
            // so the crash still reaches the previous handler.
            try {
                writer.println("time: " + now + ", thread: " + thread.getName());
                ex.printStackTrace(writer);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
