/*
 * Handles the main record button. On an old SDK it only shows a toast saying recording is
 * disabled. Otherwise it reports analytics event 11001007 and asks the video recorder to prepare,
 * and a login callback carries the flow from there.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.filmedit.VideoEditActivity;

class MainActivityRecordClickListener implements View.OnClickListener {

  final MainActivity activity;

  MainActivityRecordClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (VideoEditActivity.isOldSdk()) {
      ToastUtils.show(activity, R.string.maker_disable_record);
    } else {
      AnalyticsReporter.report(activity, 11001007, "topr");
      activity.videoRecorder.prepareRecord(new MainActivityRecordLoginCallback(this));
    }
  }
}
