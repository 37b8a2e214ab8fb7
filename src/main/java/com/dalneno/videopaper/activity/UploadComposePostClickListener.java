/*
 * Commits the typed description to the display field and closes the input popup.
 */
package com.dalneno.videopaper.activity;

import android.text.SpannableStringBuilder;
import android.view.View;

class UploadComposePostClickListener implements View.OnClickListener {

  final UploadComposeActivity activity;

  UploadComposePostClickListener(UploadComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Submitting is set before the dismiss, because UploadComposeDismissListener cancels the
    // upload whenever it sees the flag false.
    activity.submitting = true;
    activity.tvInputDesc.setText(new SpannableStringBuilder(activity.inputEdit.getText()));
    activity.inputPopup.dismiss();
  }
}
