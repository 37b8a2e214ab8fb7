/*
 * Turns an action string into navigation. handleAction parses it as a Uri, opens http and https
 * addresses with ACTION_VIEW, and hands every other scheme to ActionRouter. The two wrappers below
 * only fill in the remaining arguments.
 */
package com.dalneno.videopaper.personalcenter.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import nordaria.log.ErrorLogger;
import nordaria.router.ActionRouter;

/**
 * Runs the action a message (or a link in it) carries: an app action URI goes to ActionRouter,
 * a web address opens in the browser.
 */
public class MessageCenterActions {

    public static void handleAction(Context context, String action, String extra, boolean markRead, int type) {
        // A null or empty action does nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        try {
            Uri uri = Uri.parse(action);
            String scheme = uri.getScheme();
            // equalsIgnoreCase also matches HTTPS or Http. An action with no scheme has a null
            // scheme, fails both tests and goes to ActionRouter.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Needed because context may be an application context, and starting an activity
                // from outside an activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                ActionRouter.handleUri(context, uri);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void handleMessageAction(Context context, String action, String extra, int type) {
        handleAction(context, action, extra, true, type);
    }

    public static void handleLinkAction(Context context, String action) {
        handleAction(context, action, "", false, 0);
    }
}
