/*
 * Builds a confirm alert showing the price formatted from cents; the positive button dismisses and
 * then calls the listener, and cancel only dismisses.
 */
package com.dalneno.videopaper.wallpaper.combined;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalneno.videopaper.R;

import nordaria.util.PriceUtil;

/**
 * Asks the user to confirm the price (in cents) of a package before paying.
 */
public class PriceConfirmDialog extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * The constructor only sets message and buttons; the caller must call show().
     */
    public PriceConfirmDialog(Activity activity, int priceInCent, final OnConfirmListener listener) {
        super(activity);
        // PriceUtil.formatPrice turns priceInCent into text for the message's format argument.
        setMessage(activity.getString(R.string.fp_combined_price_confirm, PriceUtil.formatPrice(priceInCent)));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.fp_combined_dialog_confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                // With a null listener, confirming only closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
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
