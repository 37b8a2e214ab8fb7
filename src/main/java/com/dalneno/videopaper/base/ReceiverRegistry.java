/*
 * Registers four broadcast receivers on a given context and keeps each instance in a static field
 * so unregisterReceivers can remove them later. Both methods run their calls in one try block, so
 * if one call throws, the calls after it are skipped and the exception is only logged.
 */
package com.dalneno.videopaper.base;

import android.content.Context;
import android.content.IntentFilter;

import com.dalneno.videopaper.receiver.DownloadReceiver;
import com.dalneno.videopaper.receiver.HuaweiMusicWidgetReceiver;
import com.dalneno.videopaper.receiver.LockStateReceiver;
import com.dalneno.videopaper.receiver.NotificationBroadcastReceiver;

import nordaria.log.ErrorLogger;

/**
 * 注册Receiver
 */
public class ReceiverRegistry {

    // registered instances, needed to unregister them later
    private static DownloadReceiver downloadReceiver;
    private static LockStateReceiver lockStateReceiver;
    private static HuaweiMusicWidgetReceiver musicWidgetReceiver;
    private static NotificationBroadcastReceiver notificationReceiver;

    /**
     * Each call makes new receiver instances and replaces the stored ones, so only the latest set
     * can be unregistered through this class.
     */
    public static void registerReceivers(Context context) {
        try {
            downloadReceiver = new DownloadReceiver();
            context.registerReceiver(downloadReceiver, new IntentFilter("com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE"));
            lockStateReceiver = new LockStateReceiver();
            // USER_PRESENT is sent after the user unlocks the device.
            context.registerReceiver(lockStateReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));
            musicWidgetReceiver = new HuaweiMusicWidgetReceiver();
            context.registerReceiver(musicWidgetReceiver, new IntentFilter("com.android.mediacenter.playstatechanged"));
            NotificationBroadcastReceiver receiver = new NotificationBroadcastReceiver();
            notificationReceiver = receiver;
            // One receiver listens for both notification actions through one filter.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("notification_cancelled");
            intentFilter.addAction("notification_clicked");
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public static void unregisterReceivers(Context context) {
        try {
            // unregisterReceiver throws for a receiver not registered on this context; that stops
            // the calls below, so the remaining receivers stay registered.
            context.unregisterReceiver(downloadReceiver);
            context.unregisterReceiver(lockStateReceiver);
            context.unregisterReceiver(musicWidgetReceiver);
            context.unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

}
