/*
 * Logs a liveness report whenever an ACTION_REPORT_ALIVE broadcast arrives while FloatStateManager
 * holds a current float view. registerAliveReceiver schedules the alarm that fires this action and
 * also registers a receiver for it. It returns that receiver so the caller can unregister it
 * later.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import nordaria.common.AlarmHelper;
import nordaria.common.LogUtil;
import nordaria.state.FloatStateManager;

/**
 * 透明壁纸存活广播
 */
public class AliveReportReceiver extends BroadcastReceiver {
    /**
     * 上报存活
     */
    public static final String ACTION_REPORT_ALIVE = "com.dalneno.forgroundpaper.alive.report";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case ACTION_REPORT_ALIVE:
                // PaperFloatService sets the current view in onCreate and clears it in onDestroy,
                // so a report is logged only while that service is running.
                if (FloatStateManager.getInstance().getCurrent() != null) {
                    LogUtil.log("AliveReportReceiver", "onReceive: 活跃上报");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 注册广播
     */
    public static AliveReportReceiver registerAliveReceiver(Context context) {
        // Passes request code 10009, an interval of 8*60*60*1000 = 28,800,000 ms (eight hours) and
        // this receiver's action to AlarmHelper.
        AlarmHelper.scheduleAlarm(context, 10009, 8 * 60 * 60 * 1000L, ACTION_REPORT_ALIVE);
        AliveReportReceiver receiver = new AliveReportReceiver();
        context.registerReceiver(receiver, new IntentFilter(ACTION_REPORT_ALIVE));
        return receiver;
    }


}
