/*
 * Forwards a tap to the main activity's user icon through performClick, so this view reuses the
 * icon's click handling.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class MainActivityUserIconClickListenerTwo implements View.OnClickListener {

  final MainActivity activity;

  MainActivityUserIconClickListenerTwo(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.userIcon.performClick();
  }
}
