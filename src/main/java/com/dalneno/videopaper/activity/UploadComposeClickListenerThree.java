/*
 * Butter Knife click binding for the upload compose screen. DebouncingOnClickListener drops rapid
 * repeats, and each accepted click is handed to onViewClicked along with its view.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UploadComposeClickListenerThree extends DebouncingOnClickListener {
  final UploadComposeActivity$$ViewBinder binder;
  final UploadComposeActivity activity;

  UploadComposeClickListenerThree(UploadComposeActivity$$ViewBinder binder,
      UploadComposeActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
