/*
 * Click listener for the publish button that passes each click to the fragment's onViewClicked,
 * which stops the guide video and opens PublishUrlParseActivity. The debouncing base class drops
 * rapid repeat clicks.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OnlineUploadGoClickListener extends DebouncingOnClickListener {
  final OnlineUploadSelectFragment$$ViewBinder binder;
  final OnlineUploadSelectFragment fragment;

  OnlineUploadGoClickListener(OnlineUploadSelectFragment$$ViewBinder binder, OnlineUploadSelectFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onViewClicked(view);
  }
}
