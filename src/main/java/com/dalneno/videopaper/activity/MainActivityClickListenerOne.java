/*
 * Butter Knife click binding for the main activity. DebouncingOnClickListener suppresses rapid
 * repeat clicks, and each accepted click reaches onViewClicked with the clicked view.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MainActivityClickListenerOne extends DebouncingOnClickListener {
  final MainActivity$$ViewBinder binder;
  final MainActivity activity;

  MainActivityClickListenerOne(MainActivity$$ViewBinder binder, MainActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
