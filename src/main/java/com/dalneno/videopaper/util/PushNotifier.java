/*
 * Registers the app with the push SDK and turns pass-through messages into a system notification.
 * The arrived and clicked callbacks only log. onTransmitMessage hands its custom content string to
 * showPushNotification. That method records an analytics event and builds a tap intent that opens
 * UriDispatchActivity with the string as its data URI. It then reads the title and content from
 * the JSON after the scheme prefix and posts the notification.
 */
package com.dalneno.videopaper.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.push.FLPushManager;
import com.dalneno.push.PushCallBack;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.UriDispatchActivity;

import nordaria.app.AppGlobals;
import nordaria.common.NotificationProvider;
import nordaria.log.ErrorLogger;

import org.json.JSONObject;

public class PushNotifier {
    public static void registerPush(final Context appContext) {
        // The outer appContext, not the callback's context, is the one used to build
        // notifications.
        FLPushManager.Companion.getInstance().init(appContext, new PushCallBack() {
            @Override
            public void onNotificationArrived(Context context, String selfDefineContentString) {
                Log.d("pushlog", "onNotificationMessageArrived:" + selfDefineContentString);
            }

            @Override
            public void onNotificationClicked(Context context, String selfDefineContentString) {
                Log.d("pushlog", "onNotificationMessageClicked:" + selfDefineContentString);
            }

            @Override
            public void onTransmitMessage(Context context, String message, String selfDefineContentString) {
                Log.d("pushlog", "onReceiveMessageData:" + message + ",json:" + selfDefineContentString);
                showPushNotification(appContext, selfDefineContentString);
            }
        });
    }


    private static void showPushNotification(Context context, String action) {
        try {
            Analytics.onEvent(AppGlobals.getContext(), 32300003, AppGlobals.getContext().getResources().getString(R.string.message_push_message_receive));
            Intent intent = new Intent(context, UriDispatchActivity.class);
            intent.setData(Uri.parse(action));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // String.replace strips every "<scheme>://" and leaves the JSON body, so
            // "<scheme>://{"title":"A","content":"B"}" gives title A and content B.
            String pushName = action.replace(context.getResources().getString(R.string.action_scheme_push) + "://", "");
            String title = "";
            String content = "";
            try {
                JSONObject jsonObject = new JSONObject(pushName);
                title = jsonObject.optString("title");
                content = jsonObject.optString("content");
                // A missing or empty title falls back to the app name. If parsing throws, this is
                // skipped and title and content both stay empty.
                if (TextUtils.isEmpty(title)) {
                    title = context.getResources().getString(R.string.app_name);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            NotificationManager notificationManager = NotificationProvider.getNotificationManager(context);
            NotificationCompat.Builder builder = NotificationProvider.createBuilder(context);
            builder.setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // Auto-cancel removes the notification once the user taps it.
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            // A fixed id, so each new push replaces the previous notification instead of stacking;
            // a second notification id is then cancelled.
            notificationManager.notify(R.string.download_push_action_success, notification);
            notificationManager.cancel(R.string.download_push_action_ing);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
