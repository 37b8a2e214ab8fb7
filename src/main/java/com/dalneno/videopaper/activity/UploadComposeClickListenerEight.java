/*
 * Butter Knife click binding for the upload compose screen. DebouncingOnClickListener drops rapid
 * repeat clicks, and each accepted click reaches onViewClicked with the clicked view.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UploadComposeClickListenerEight extends DebouncingOnClickListener {
  final UploadComposeActivity$$ViewBinder binder;
  final UploadComposeActivity activity;

  UploadComposeClickListenerEight(UploadComposeActivity$$ViewBinder binder,
      UploadComposeActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
