/*
 * Passes the title, message and both button texts to CommonDialog in that order. Each listener
 * type is adapted to CommonDialog's OnDialogClickListener: the cancel button maps to the negative
 * or cancel call, the confirm button to the positive or confirm call, each with the clicked view.
 */
package com.dalneno.corelib.widget.dialog;

import android.content.Context;
import android.view.View;

import com.dalneno.corelib.widget.CommonDialog;

/**
 * A message with a confirm and a cancel button, telling a ClickListener (positive / negative) or a
 * DialogListener (confirm / cancel).
 */
public class MessageDialog extends CommonDialog {

    public interface ClickListener {
        void onPositiveClick(View v);

        void onNegativeClick(View v);
    }

    public interface DialogListener {
        void onDialogConfirm(View view);

        void onDialogCancel(View view);
    }

    public MessageDialog(Context context, CharSequence title, CharSequence message, CharSequence cancelText,
                         CharSequence confirmText) {
        super(context, title, message, cancelText, confirmText);
    }

    public void setClickListener(final ClickListener listener) {
        // Each call hands setOnDialogClickListener a new adapter around the listener given here.
        setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onCancelClick(View view) {
                listener.onNegativeClick(view);
            }

            @Override
            public void onConfirmClick(View view) {
                listener.onPositiveClick(view);
            }
        });
    }

    public void setDialogListener(final DialogListener listener) {
        // Same adapting as setClickListener, with confirm and cancel names in place of positive
        // and negative.
        setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onCancelClick(View view) {
                listener.onDialogCancel(view);
            }

            @Override
            public void onConfirmClick(View view) {
                listener.onDialogConfirm(view);
            }
        });
    }
}
