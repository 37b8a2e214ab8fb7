/*
 * Builds a two-button alert stating how many items are already bought; only the positive button
 * calls the listener, after dismissing, while cancel just dismisses.
 */
package com.dalneno.videopaper.wallpaper.combined;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalneno.videopaper.R;

/**
 * Tells the user how many items of a package are already bought before the package is bought.
 */
public class BoughtItemsDialog extends AlertDialog {

    public interface OnContinueListener {
        void onContinue();
    }

    /**
     * The constructor only sets message and buttons; the caller must call show().
     */
    public BoughtItemsDialog(Activity activity, int boughtCount, final OnContinueListener listener) {
        super(activity);
        // boughtCount fills the tip string's format argument.
        setMessage(activity.getString(R.string.fp_combined_bought_items_tip, boughtCount));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.fp_combined_dialog_continue), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                // A null listener is allowed; continuing then only closes the dialog.
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.common_button_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
