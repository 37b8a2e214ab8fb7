/*
 * Click listener for the video surface that passes each click to the fragment's onViewClicked,
 * where a tap pauses playback if it is running. The debouncing base class drops rapid repeat
 * clicks.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OnlineUploadTextureClickListener extends DebouncingOnClickListener {
  final OnlineUploadSelectFragment$$ViewBinder binder;
  final OnlineUploadSelectFragment fragment;

  OnlineUploadTextureClickListener(OnlineUploadSelectFragment$$ViewBinder binder, OnlineUploadSelectFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onViewClicked(view);
  }
}
