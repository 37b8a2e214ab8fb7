/*
 * Cancels the presenter's upload when the popup closes while submitting is false. A close after a
 * post tap, which sets submitting, leaves the upload alone.
 */
package com.dalneno.videopaper.activity;

import android.widget.PopupWindow;

class UploadComposeDismissListener implements PopupWindow.OnDismissListener {

  final UploadComposeActivity activity;

  UploadComposeDismissListener(UploadComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss() {
    if (!activity.submitting) {
      activity.presenter.cancelUpload();
      activity.submitting = false;
    }
  }
}
