/*
 * Shows the outcome of a withdrawal request on the activity. A result with a non-empty resultTip
 * counts as success: the content area is swapped for the result panel, which is filled with the
 * typed amount, the current user's qq and the tip. Any other result shows its message as a toast,
 * if there is a result, and brings the form back.
 */
package com.dalneno.videopaper.activity;

import android.text.TextUtils;
import android.view.View;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountUser;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.data.PutForwardInfo;

class PutForwardSubmitUiTask implements Runnable {
    final PutForwardSubmitTask parent;
    final PutForwardInfo info;

    PutForwardSubmitUiTask(PutForwardSubmitTask parent, PutForwardInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void run() {
        if (info != null && !TextUtils.isEmpty(info.resultTip)) {
            parent.activity.resultRl.setVisibility(View.VISIBLE);
            parent.activity.contentRl.setVisibility(View.GONE);
            parent.activity.resultLL.setVisibility(View.VISIBLE);
            parent.activity.resultMoneyTv.setText(parent.activity.moneyEt.getText().toString() + "");
            AccountUser accountUser = AccountManager.getInstance().getCurrentUser();
            parent.activity.resultQqTv.setText(accountUser.qq);
            parent.activity.resultTip2.setText(info.resultTip);

        } else {
            // A null result, as when the request returned nothing, skips the toast and just shows
            // the form again.
            if (info != null) {
                ToastUtils.show(parent.activity.getApplicationContext(), info.message);
            }
            parent.activity.resultRl.setVisibility(View.GONE);
            parent.activity.contentRl.setVisibility(View.VISIBLE);
        }
        // Runs on both branches, so the loading view is reset to state 0 whatever the outcome.
        parent.activity.loadStateView.setState(0);
    }
}
