/*
 * Butter Knife click binding for the video ad screen. DebouncingOnClickListener suppresses rapid
 * repeat clicks, and each accepted click reaches onViewClicked with the clicked view.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VideoAdClickListenerOne extends DebouncingOnClickListener {
  final VideoAdActivity$$ViewBinder binder;
  final VideoAdActivity activity;

  VideoAdClickListenerOne(VideoAdActivity$$ViewBinder binder, VideoAdActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
