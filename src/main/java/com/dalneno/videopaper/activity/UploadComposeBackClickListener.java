/*
 * Makes a back-arrow tap on the upload compose screen behave like the system back button by
 * calling onBackPressed.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class UploadComposeBackClickListener implements View.OnClickListener {

  final UploadComposeActivity activity;

  UploadComposeBackClickListener(UploadComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
