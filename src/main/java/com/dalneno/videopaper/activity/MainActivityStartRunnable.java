/*
 * Runs the main activity's startup in order: set up the account, queue updateUserInfo on the
 * activity's handler, then dispatch pending tasks.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.util.AccountUtils;

class MainActivityStartRunnable implements Runnable {

  final MainActivity activity;

  MainActivityStartRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    AccountUtils.initAccount(activity);
    activity.handler.post(new MainActivityPostRunnable(this));
    activity.dispatchPendingTask();
  }
}
