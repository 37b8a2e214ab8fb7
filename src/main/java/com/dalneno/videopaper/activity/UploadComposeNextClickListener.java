/*
 * Moves on from the upload compose screen and finishes it. When VideoLibConfig.launchType is 1,
 * the recorder opens from the application context. Any other value opens the publish picker with
 * argument 0.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.view.View;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;
import com.dalneno.videopaper.publish.activity.PublishSelectActivity;

class UploadComposeNextClickListener implements View.OnClickListener {

  final UploadComposeActivity activity;

  UploadComposeNextClickListener(UploadComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (VideoLibConfig.launchType == 1) {
      Intent intent = new Intent(AppGlobals.getAppContext(), RecorderActivity.class);
      IntentUtils.startActivity(AppGlobals.getAppContext(), intent);
    } else {
      PublishSelectActivity.start(activity, 0);
    }
    // The compose screen finishes only after the next screen has been started, whichever branch
    // ran.
    activity.finish();
  }
}
