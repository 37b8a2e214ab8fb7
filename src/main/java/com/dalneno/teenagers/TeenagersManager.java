package com.dalneno.teenagers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalneno.videopaper.R;

/**
 * Keeps the teenager-mode flag (stored per device) and reminds the user of the mode once a
 * session while it is off.
 */
public class TeenagersManager {
    private static final String PREFS_NAME = "teenagers_mode";
    private static final String KEY_MODE_OPEN = "mode_open";

    private static TeenagersManager instance;

    /** Whether this session has already run the check (and so shown the reminder). */
    private boolean sessionChecked;

    private TeenagersManager() {
    }

    public static synchronized TeenagersManager getInstance() {
        if (instance == null) {
            instance = new TeenagersManager();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isModeOpen(Context context) {
        return context != null && prefs(context).getBoolean(KEY_MODE_OPEN, false);
    }

    public boolean isTeenagerModeOn(Context context) {
        return isModeOpen(context);
    }

    public void setModeOpen(Context context, boolean open) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean(KEY_MODE_OPEN, open).apply();
    }

    /** Starts a new session: the next check shows its reminder again. */
    public void resetSession() {
        sessionChecked = false;
    }

    /**
     * The first check of a session, with the mode off, shows the reminder; the listener runs once it
     * is closed. Otherwise the listener runs at once.
     */
    public void checkTeenagerMode(final Activity activity, final TeenagersCallbacks.OnCheckedListener listener) {
        if (sessionChecked || activity == null || activity.isFinishing() || isModeOpen(activity)) {
            sessionChecked = true;
            if (listener != null) {
                listener.onChecked();
            }
            return;
        }
        sessionChecked = true;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.teenagers_mode)
                .setMessage(R.string.teenagers_mode_tip)
                .setPositiveButton(R.string.teenagers_mode_enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, TeenagersMainActivity.class));
                    }
                })
                .setNegativeButton(R.string.teenagers_mode_known, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onChecked();
                }
            }
        });
        dialog.show();
    }
}
