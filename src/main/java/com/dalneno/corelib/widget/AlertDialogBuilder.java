/*
 * Collects the title, message, content view, up to three buttons and cancelability in fields, and
 * each setter returns the builder for chaining. create hands all of this to a new CommonDialog.
 * The resource-id overloads resolve their text through the context at the moment they are called,
 * so the context must be usable then. show is create followed by showing the dialog.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds a CommonDialog in the AlertDialog.Builder style.
 */
public class AlertDialogBuilder {

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private View contentView;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Dialogs are cancelable unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private CharSequence extraText;
    private View.OnClickListener extraListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setTitle(int resId) {
        return setTitle(context.getText(resId));
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setMessage(int resId) {
        return setMessage(context.getText(resId));
    }

    public AlertDialogBuilder setView(View view) {
        this.contentView = view;
        return this;
    }

    /**
     * Sets the same field as setView, so whichever of the two is called last wins.
     */
    public AlertDialogBuilder setContentView(View view) {
        return setView(view);
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(resId), listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(resId), listener);
    }

    /** A third button beside the negative and positive ones. */
    public AlertDialogBuilder setExtraButton(int resId, View.OnClickListener listener) {
        // Unlike the other buttons, the extra button only takes a resource id. extraText stays
        // null until this is called, and create checks that null.
        this.extraText = context.getText(resId);
        this.extraListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Each call builds a new dialog from the fields as they stand now, so setters called
     * afterwards do not change a dialog already created.
     */
    public CommonDialog create() {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The content view and the extra button are passed only when set. The title, message and
        // the two main buttons are passed even when still null.
        if (contentView != null) {
            dialog.setContentView(contentView);
        }
        dialog.setPositiveButton(positiveText, positiveListener);
        dialog.setNegativeButton(negativeText, negativeListener);
        if (extraText != null) {
            dialog.setExtraButton(extraText, extraListener);
        }
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Returns the dialog it showed, so the caller can keep it and dismiss it later.
     */
    public CommonDialog show() {
        CommonDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
