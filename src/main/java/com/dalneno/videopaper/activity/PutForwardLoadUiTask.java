/*
 * Applies loaded withdrawal info to the withdrawal activity, which it reaches through the parent
 * load task's activity reference. It shows the qq value and sets the submitting flag that
 * PutForwardSubmitListener checks before acting. It also stores the base amount in
 * activity.amount, which PutForwardMoneyWatcher later puts into its multiple-of-10 tip.
 */
package com.dalneno.videopaper.activity;

import android.text.TextUtils;
import android.view.View;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.data.PutForwardInfo;

class PutForwardLoadUiTask implements Runnable {
    final PutForwardLoadTask parent;
    final PutForwardInfo info;

    PutForwardLoadUiTask(PutForwardLoadTask parent, PutForwardInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void run() {
        parent.activity.qqTv.setVisibility(View.VISIBLE);
        parent.activity.qqTv.setText(info.qq);
        if (info.isEnabled(info.status)) {
            parent.activity.submitting = true;
        } else {
            parent.activity.submitting = false;
        }
        parent.activity.amount = info.baseAmount;
        // An empty base amount hides the tip view instead of showing the format string with a
        // blank amount.
        if (!TextUtils.isEmpty(parent.activity.amount)) {
            parent.activity.baseAmountTv.setVisibility(View.VISIBLE);
            parent.activity.baseAmountTv.setText(parent.activity.getString(R.string.activit_put_forward_tip, parent.activity.amount));
        } else {
            parent.activity.baseAmountTv.setVisibility(View.GONE);
        }
    }
}
