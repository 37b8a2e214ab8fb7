/*
 * attach registers a receiver for ACTION_LOGIN_RESULT on the activity and an application-wide
 * lifecycle callback. The receiver finishes the activity on result 0. When that activity is
 * destroyed, the callback unregisters the receiver and then itself. Each call adds its own pair,
 * so attach belongs once per activity instance, while it is alive.
 */
package com.vellano.account.login.process;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Ties a login screen to the login's outcome: when a login succeeds elsewhere (a WeChat, QQ or web
 * login finishing in another screen), the attached screen closes. The tie ends with the screen.
 */
public class LoginProcess {

    public static void attach(final Activity activity) {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing result extra defaults to 1, so only an explicit success closes the
                // screen; isFinishing avoids finishing twice.
                if (intent.getIntExtra(LoginResultNotifier.EXTRA_RESULT, 1) == 0 && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        };
        // Registered on the activity context, so it has to be unregistered before the activity is
        // gone; the lifecycle callback below does that.
        activity.registerReceiver(receiver, new IntentFilter(LoginResultNotifier.ACTION_LOGIN_RESULT));
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // Destruction of other activities is ignored; the identity check ties cleanup to
                // this one instance.
                if (destroyed == activity) {
                    activity.unregisterReceiver(receiver);
                    // The callback removes itself, so after the activity is destroyed the
                    // application no longer holds a reference to it.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
