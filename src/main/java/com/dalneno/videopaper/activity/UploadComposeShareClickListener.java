/*
 * Applies the composed video. It first sets the play strategy to a SubscribedVideo built from
 * activity.sourcePath, with empty strings, nulls and 0 for the other fields, and then has
 * UriActionHandler apply the same path.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;
import com.dalneno.videopaper.cache.SubscribedVideo;
import com.dalneno.videopaper.service.plugin.PlayStrategyHelper;

class UploadComposeShareClickListener implements View.OnClickListener {

  final UploadComposeActivity activity;

  UploadComposeShareClickListener(UploadComposeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    PlayStrategyHelper.setPlayStrategy(
        SubscribedVideo.create("", "", null, activity.sourcePath, null, null, 0L, null));
    UriActionHandler.applyVideo(AppGlobals.getAppContext(), activity.sourcePath);
  }
}
