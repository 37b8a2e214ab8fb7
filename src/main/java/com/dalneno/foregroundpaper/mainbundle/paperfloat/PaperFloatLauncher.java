/*
 * Static helpers that turn UI requests into Intents for PaperFloatService, naming the command in
 * the "action" extra and the payload in "params". Paper configs travel as one JSON string together
 * with an edit index, and package lists travel as string array lists. Every request goes through
 * startServiceSafely, which picks the start call by API level and logs failures instead of
 * throwing.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.common.TaskExecutor;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public class PaperFloatLauncher {
    public static void startWithConfigs(Context context, List<PaperConfig> items) {
        startWithConfigsAt(context, items, -1);
    }

    /**
     * A null or empty list becomes an "Off" command rather than an update. If serialization yields
     * an empty string, the Intent carries no extras and only starts the service. editIndex is
     * passed unchanged as "EDIT_INDEX": startWithConfigs sends -1 and startWithConfigsAtEnd sends
     * Integer.MAX_VALUE.
     */
    public static void startWithConfigsAt(Context context, List<PaperConfig> items, int editIndex) {
        if (items != null && !items.isEmpty()) {
            Intent intent = new Intent(context, PaperFloatService.class);

            String json = JSON.toJSONString(items);
            if (!TextUtils.isEmpty(json)) {
                intent.putExtra("action", "Update");
                intent.putExtra("params", json);
                intent.putExtra("EDIT_INDEX", editIndex);
            }
            startServiceSafely(context, intent);
        } else {
            turnOff(context);
        }
    }

    /**
     * 编辑位置设为最后（Integer.MAX_VALUE）。
     */
    public static void startWithConfigsAtEnd(Context context, List<PaperConfig> items) {
        startWithConfigsAt(context, items, Integer.MAX_VALUE);
    }

    /**
     * Starts the service with no "action" extra at all.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, PaperFloatService.class);

        startServiceSafely(context, intent);
    }

    public static void turnOff(Context context) {
        Intent intent = new Intent(context, PaperFloatService.class);
        intent.putExtra("action", "Off");
        startServiceSafely(context, intent);
    }

    /**
     * A null or empty list still sends the action, but with no "params" extra; the three list
     * setters below follow the same pattern.
     */
    public static void setBackgroundWhitelist(Context context, ArrayList<String> pkgs) {
        Intent intent = new Intent(context, PaperFloatService.class);
        intent.putExtra("action", "SetPkgWhiteListForBackground");
        if (pkgs != null && !pkgs.isEmpty()) {
            intent.putStringArrayListExtra("params", pkgs);
        }
        startServiceSafely(context, intent);
    }

    public static void setBackgroundBlacklist(Context context, ArrayList<String> pkgs) {
        Intent intent = new Intent(context, PaperFloatService.class);
        intent.putExtra("action", "SetPkgBlackListForBackground");
        if (pkgs != null && !pkgs.isEmpty()) {
            intent.putStringArrayListExtra("params", pkgs);
        }
        startServiceSafely(context, intent);
    }

    public static void setWxThemeWhitelist(Context context, ArrayList<String> pkgs) {
        Intent intent = new Intent(context, PaperFloatService.class);
        intent.putExtra("action", "SetPkgWhiteListForWxTheme");
        if (pkgs != null && !pkgs.isEmpty()) {
            intent.putStringArrayListExtra("params", pkgs);
        }
        startServiceSafely(context, intent);
    }

    public static void setForegroundWhitelist(Context context, ArrayList<String> pkgs) {
        Intent intent = new Intent(context, PaperFloatService.class);
        intent.putExtra("action", "SetPkgWhiteListForForeground");
        if (pkgs != null && !pkgs.isEmpty()) {
            intent.putStringArrayListExtra("params", pkgs);
        }
        startServiceSafely(context, intent);
    }

    /**
     * From Android O the start goes through startForegroundService inside a Runnable handed to
     * TaskExecutor; earlier versions call startService directly on the calling thread. The catch
     * logs, through ErrorLogger, any exception thrown within this block.
     */
    private static void startServiceSafely(final Context context, final Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        context.startForegroundService(intent);
                    }
                });
            } else {
                context.startService(intent);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
