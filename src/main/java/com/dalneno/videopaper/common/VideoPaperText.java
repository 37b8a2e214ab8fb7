package com.dalneno.videopaper.common;

import android.content.Context;

import com.dalneno.videopaper.R;

/**
 * Fixed texts of the app's dialogs.
 */
public class VideoPaperText {

    /** The text of the update dialog opened without an update: the running version is the newest. */
    public static String getContent(Context context) {
        return context.getString(R.string.soft_update_not_found_new_version);
    }
}
