/*
 * Builds a one-button information dialog whose message lists the granted recording modes. The
 * other button label is null. The message is built by a static helper because it must exist before
 * the super call, and Java allows no instance calls at that point.
 */
package com.dalneno.corelib.widget.dialog;

import android.app.Activity;

import com.dalneno.corelib.R;
import com.dalneno.corelib.widget.CommonDialog;

/**
 * Tells a creator which recording rights they have: super mode (longer videos) and authorised
 * mode (publish without review).
 */
public class RecordPermissionDialog extends CommonDialog {

    public RecordPermissionDialog(Activity activity, boolean superMode, boolean authMode) {
        super(activity, activity.getString(R.string.corelib_record_permission_title),
                message(activity, superMode, authMode), null, activity.getString(R.string.corelib_tips_ok));
    }

    /**
     * Puts a newline between the two lines only when both apply. Both true gives "super\nauth",
     * one true gives that line alone, and neither gives an empty string.
     */
    private static String message(Activity activity, boolean superMode, boolean authMode) {
        StringBuilder sb = new StringBuilder();
        if (superMode) {
            sb.append(activity.getString(R.string.corelib_record_permission_super));
        }
        if (authMode) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(activity.getString(R.string.corelib_record_permission_auth));
        }
        return sb.toString();
    }
}
