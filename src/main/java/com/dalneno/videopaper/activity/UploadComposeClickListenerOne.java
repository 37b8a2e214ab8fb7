/*
 * Butter Knife click binding for the upload compose screen. DebouncingOnClickListener filters
 * rapid repeat clicks, and each click that passes is sent to onViewClicked with its view.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UploadComposeClickListenerOne extends DebouncingOnClickListener {
  final UploadComposeActivity$$ViewBinder binder;
  final UploadComposeActivity activity;

  UploadComposeClickListenerOne(UploadComposeActivity$$ViewBinder binder,
      UploadComposeActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
