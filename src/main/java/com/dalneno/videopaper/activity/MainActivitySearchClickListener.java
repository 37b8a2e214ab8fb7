/*
 * Opens SearchActivity on a tap. The explicit intent is built against the application context,
 * carries FLAG_ACTIVITY_NEW_TASK, and is started through the main activity.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.view.View;

import com.dalneno.corelib.common.AppGlobals;

class MainActivitySearchClickListener implements View.OnClickListener {

  final MainActivity activity;

  MainActivitySearchClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent();
    intent.setClass(AppGlobals.getAppContext(), SearchActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }
}
