/*
 * Butter Knife click binding for the upload compose screen. The debouncing base suppresses rapid
 * repeat clicks, and every accepted click is routed to onViewClicked with the clicked view.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UploadComposeClickListenerSix extends DebouncingOnClickListener {
  final UploadComposeActivity$$ViewBinder binder;
  final UploadComposeActivity activity;

  UploadComposeClickListenerSix(UploadComposeActivity$$ViewBinder binder,
      UploadComposeActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
