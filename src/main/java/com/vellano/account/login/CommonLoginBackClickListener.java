/*
 * Finishes the CommonLoginActivity passed to its constructor on any click, without checking which
 * view was clicked.
 */
package com.vellano.account.login;

import android.view.View;

class CommonLoginBackClickListener implements View.OnClickListener {
    private final CommonLoginActivity activity;

    CommonLoginBackClickListener(CommonLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
