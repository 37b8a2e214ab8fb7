/*
 * Drives the welcome screen's skip countdown using message 100. Each message lowers the counter by
 * one, then either ends the ad or updates the skip label and schedules the next tick after
 * WelcomActivity.TIMEOUT_MS.
 */
package com.dalneno.videopaper.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WelcomCountdownHandler extends Handler {

  final WelcomActivity activity;

  WelcomCountdownHandler(WelcomActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 100:
        activity.countDown--;
        // A skip or ad tap ends the countdown at the next tick. For example, countDown 3 shows the
        // labels 2 and 1, and the third message reaches 0 and finishes.
        if (activity.countDown <= 0 || activity.skipClicked || activity.adClicked) {
          // The counter is clamped to 0, so a tap that ends the countdown early leaves no leftover
          // count.
          activity.countDown = 0;
          activity.countDownText.setVisibility(View.INVISIBLE);
          activity.onAdFinished(activity.adClicked);
        } else {
          activity.countDownText.setVisibility(View.VISIBLE);
          activity.countDownText.setText("跳过 " + activity.countDown);
          sendEmptyMessageDelayed(100, WelcomActivity.TIMEOUT_MS);
        }
        break;
    }
  }
}
