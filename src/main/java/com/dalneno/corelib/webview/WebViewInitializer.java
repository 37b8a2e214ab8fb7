package com.dalneno.corelib.webview;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.webkit.WebView;

/**
 * WebViews of several processes must not share one data folder (Android 9+): a process other
 * than the main one gets its own, named after the process.
 */
public class WebViewInitializer {

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String process = processName(context);
        if (process != null && !process.equals(context.getPackageName())) {
            WebView.setDataDirectorySuffix(process.replace(':', '_'));
        }
    }

    private static String processName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
