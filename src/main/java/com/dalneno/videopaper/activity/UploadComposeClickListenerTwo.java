/*
 * Butter Knife click binding for the upload compose screen. Rapid repeat clicks are filtered by
 * the debouncing base, and each remaining click calls onViewClicked with the view.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UploadComposeClickListenerTwo extends DebouncingOnClickListener {
  final UploadComposeActivity$$ViewBinder binder;
  final UploadComposeActivity activity;

  UploadComposeClickListenerTwo(UploadComposeActivity$$ViewBinder binder,
      UploadComposeActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
