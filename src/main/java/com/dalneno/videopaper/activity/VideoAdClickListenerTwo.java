/*
 * Butter Knife click binding for the video ad screen. The debouncing base drops rapid repeat
 * clicks, and each click it lets through goes to onViewClicked with its view.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VideoAdClickListenerTwo extends DebouncingOnClickListener {
  final VideoAdActivity$$ViewBinder binder;
  final VideoAdActivity activity;

  VideoAdClickListenerTwo(VideoAdActivity$$ViewBinder binder, VideoAdActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
