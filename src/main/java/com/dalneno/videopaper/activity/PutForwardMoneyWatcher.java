/*
 * Checks the withdrawal amount as the user types and keeps the submit button and tip text in step
 * with it. Submit is enabled only when the text parses as an int, is a multiple of 10 and does not
 * exceed activity.leftMoney.
 */
package com.dalneno.videopaper.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dalneno.videopaper.R;

class PutForwardMoneyWatcher implements TextWatcher {

    final PutForwardActivity activity;

    PutForwardMoneyWatcher(PutForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        try {
            // Empty input disables submit and hides the tip, so a cleared field can't be
            // submitted.
            if (!TextUtils.isEmpty(charSequence)) {
                int value = Integer.parseInt(charSequence.toString());
                // Example: 35 fails the multiple-of-10 rule and shows the tip with
                // activity.amount; 40 with leftMoney 30 shows the over-limit tip; 30 with
                // leftMoney 30 enables submit.
                if ((value % 10) == 0) {
                    if (value > activity.leftMoney) {
                        activity.submitTv.setEnabled(false);
                        activity.moneyEtTip.setVisibility(View.VISIBLE);
                        activity.moneyEtTip.setText(activity.getString(R.string.activit_put_forward_et_tip2));
                    } else {
                        activity.submitTv.setEnabled(true);
                        activity.moneyEtTip.setVisibility(View.GONE);
                    }
                } else {
                    activity.submitTv.setEnabled(false);
                    activity.moneyEtTip.setVisibility(View.VISIBLE);
                    activity.moneyEtTip.setText(activity.getString(R.string.activit_put_forward_et_tip, activity.amount));
                }
            } else {
                activity.submitTv.setEnabled(false);
                activity.moneyEtTip.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
