package com.dalneno.corelib.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Starting activities from any context (a non-activity context gets FLAG_ACTIVITY_NEW_TASK), the
 * "safely" forms that report a missing target instead of throwing, and a few window helpers.
 */
public class IntentUtils {
    private static final String TAG = "IntentUtils";

    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts the intent; returns false when no activity can take it. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            startActivity(context, intent);
            return context != null && intent != null;
        } catch (Exception e) {
            Log.w(TAG, "cannot start " + intent + ": " + e);
            return false;
        }
    }

    public static boolean startIntentSafely(Context context, Intent intent) {
        return startActivitySafely(context, intent);
    }

    public static void startActivityFrom(Activity activity, Intent intent) {
        startActivity(activity, intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity != null && intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Goes back to the activity of the intent, closing the ones above it, and closes this one. */
    public static void returnToActivity(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The activity a (possibly wrapped) context belongs to, or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Pushes a top panel below a transparent status bar by the bar's height. */
    public static void fitStatusBar(Activity activity, View topPanel) {
        if (activity == null || topPanel == null) {
            return;
        }
        int height = StatusBarUtil.getStatusBarHeight(activity);
        topPanel.setPadding(topPanel.getPaddingLeft(), topPanel.getPaddingTop() + height,
                topPanel.getPaddingRight(), topPanel.getPaddingBottom());
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
