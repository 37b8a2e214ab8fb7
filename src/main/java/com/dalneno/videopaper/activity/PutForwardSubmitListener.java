/*
 * Handles a tap on withdrawal submit, and acts only when a user is logged in and the activity's
 * submitting flag, set by PutForwardLoadUiTask, is true. If the user has no saved qq value, it
 * shows a toast and opens the personal info screen for a result, marked with PUT_FORWARD_KEY.
 * Otherwise it passes the typed amount text to activity.withdraw.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountUser;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.personalcenter.userinterrelated.PersonalInfoCenterActivity;

class PutForwardSubmitListener implements View.OnClickListener {
    final PutForwardActivity activity;

    PutForwardSubmitListener(PutForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountUser accountUser = AccountManager.getInstance().getCurrentUser();
        // If either check fails, the tap does nothing and shows no message.
        if (accountUser != null && activity.submitting) {
            if (TextUtils.isEmpty(accountUser.qq)) {
                // A QQ number is required before withdrawing; send the user to fill it in
                ToastUtils.show(activity.getApplicationContext(), activity.getString(R.string.activit_put_forward_qqnum_tip));
                Intent intent = new Intent(activity.getApplicationContext(), PersonalInfoCenterActivity.class);
                intent.putExtra(PutForwardActivity.PUT_FORWARD_KEY, true);
                activity.startActivityForResult(intent, activity.requestCode);
            } else {
                // The raw edit text is passed as it stands; it is not parsed or checked here.
                activity.withdraw(activity.moneyEt.getText().toString());
            }
        }
    }
}
