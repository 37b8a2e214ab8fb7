/*
 * Handles the toolbar's back arrow by calling the activity's onBackPressed. If that throws, the
 * stack trace is printed and the activity is finished instead.
 */
package com.dalneno.videopaper.search.banner;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final MessageWebViewActivity activity;

    BackClickListener(MessageWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }
}
