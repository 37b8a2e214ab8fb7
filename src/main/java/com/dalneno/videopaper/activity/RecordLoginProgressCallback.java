/*
 * Watches login progress started from the record flow. At progress 0 it runs the main activity's
 * pending tasks. Other progress values only reach the base AccountCallback.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;

import com.dalneno.corelib.util.AccountUtils;

class RecordLoginProgressCallback extends AccountUtils.AccountCallback {

  final MainActivityRecordLoginCallback loginCallback;

  RecordLoginProgressCallback(MainActivityRecordLoginCallback loginCallback, Context context) {
    super(context);
    this.loginCallback = loginCallback;
  }

  @Override
  public void onProgress(int progress, int max) {
    super.onProgress(progress, max);
    switch (progress) {
      case 0:
        loginCallback.clickListener.activity.dispatchPendingTask();
        break;
    }
  }
}
