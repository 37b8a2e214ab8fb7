/*
 * Posted to the main activity's handler by the start runnable, so updateUserInfo runs after
 * account setup.
 */
package com.dalneno.videopaper.activity;

class MainActivityPostRunnable implements Runnable {

  final MainActivityStartRunnable startRunnable;

  MainActivityPostRunnable(MainActivityStartRunnable startRunnable) {
    this.startRunnable = startRunnable;
  }

  @Override
  public void run() {
    startRunnable.activity.updateUserInfo();
  }
}
