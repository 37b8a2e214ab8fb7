package com.dalneno.corelib.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of long jobs (e.g. a video being composed); its callers set style, title and
 * message.
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
