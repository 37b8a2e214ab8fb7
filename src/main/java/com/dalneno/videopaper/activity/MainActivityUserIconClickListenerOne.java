/*
 * Passes a tap on another view to the main activity's user icon, so both views share the icon's
 * click handling.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class MainActivityUserIconClickListenerOne implements View.OnClickListener {

  final MainActivity activity;

  MainActivityUserIconClickListenerOne(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.userIcon.performClick();
  }
}
