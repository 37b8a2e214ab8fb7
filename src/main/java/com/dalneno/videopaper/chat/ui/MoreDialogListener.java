/*
 * Carries out the choice picked in ChatMoreDialog. The blacklisted flag is the state the dialog
 * showed, so the blacklist branch does the opposite through the IM contact manager and then flips
 * the activity's flag to match. Report parses the other user's chat name as a numeric id and opens
 * the report screen.
 */
package com.dalneno.videopaper.chat.ui;

import android.widget.Toast;

import com.dalneno.videopaper.chat.R;
import com.dalneno.videopaper.chat.view.ChatMoreDialog;
import com.hyphenate.chat.EMClient;

import nordaria.reflect.AppReflectBridge;

/**
 * The "more" menu's actions: toggle the other user on the blacklist, or report them (their chat
 * account is their user id).
 */
class MoreDialogListener implements ChatMoreDialog.OnActionListener {
    private final HxChatActivity activity;

    MoreDialogListener(HxChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int action, boolean blacklisted) {
        if (action == ChatMoreDialog.ACTION_BLACKLIST) {
            if (blacklisted) {
                EMClient.getInstance().contactManager().removeUserFromBlackList(activity.yourUsername);
            } else {
                EMClient.getInstance().contactManager().addUserToBlackList(activity.yourUsername, true);
            }
            // The new flag is derived from the state before the tap, not from any reply of the
            // contact manager: true becomes false and false becomes true.
            activity.isBlacklisted = !blacklisted;
            Toast.makeText(activity, activity.isBlacklisted ? R.string.chat_blacklist_added : R.string.chat_blacklist_removed, Toast.LENGTH_SHORT).show();
        } else if (action == ChatMoreDialog.ACTION_REPORT) {
            try {
                // 4: report a user (ReportActivity.TYPE_REPORT_USER)
                AppReflectBridge.startReportActivityWithType(activity, Long.parseLong(activity.yourUsername), 4);
            } catch (NumberFormatException e) {
                // A chat name that does not parse as a long (letters, too many digits, or null)
                // shows this toast instead of opening the report screen.
                Toast.makeText(activity, R.string.chat_report_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
