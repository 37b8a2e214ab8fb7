package com.dalneno.videopaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalneno.videopaper.reflect.AppReflect;

import nordaria.log.ErrorLogger;

/**
 * On the user unlocking the screen (USER_PRESENT), makes sure the app's lock screen service runs
 * again when the lock screen is switched on.
 */
public class LockStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            return;
        }
        try {
            if (AppReflect.isLockEnabled(context)) {
                AppReflect.startLockIncase(context);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
