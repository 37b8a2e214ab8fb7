/*
 * Routes a back-arrow tap on the UploadTagOptioinActivity screen through onBackPressed, matching
 * the system back button.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class UploadTagOptionBackClickListener implements View.OnClickListener {

  final UploadTagOptioinActivity activity;

  UploadTagOptionBackClickListener(UploadTagOptioinActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
