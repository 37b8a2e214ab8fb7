/*
 * Finishes the BaiduLoginActivity passed to its constructor on any click, without checking which
 * view was clicked.
 */
package com.vellano.account.login;

import android.view.View;

class BaiduLoginBackClickListener implements View.OnClickListener {
    private final BaiduLoginActivity activity;

    BaiduLoginBackClickListener(BaiduLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
