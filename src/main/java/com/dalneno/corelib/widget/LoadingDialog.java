package com.dalneno.corelib.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's "please wait" dialog: a spinner with a message, not cancelled by touching outside.
 */
public class LoadingDialog extends ProgressDialog {

    /** The spinning image of a subclass's own layout, if it sets one. */
    protected RotateImageView loadingImageView;

    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setProgressStyle(STYLE_SPINNER);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }
}
