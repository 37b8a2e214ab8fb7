/*
 * Click listener for the play icon that passes each click to the fragment's onViewClicked, where
 * it starts or resumes the guide video. The debouncing base class drops rapid repeat clicks.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OnlineUploadPlayClickListener extends DebouncingOnClickListener {
  final OnlineUploadSelectFragment$$ViewBinder binder;
  final OnlineUploadSelectFragment fragment;

  OnlineUploadPlayClickListener(OnlineUploadSelectFragment$$ViewBinder binder, OnlineUploadSelectFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onViewClicked(view);
  }
}
