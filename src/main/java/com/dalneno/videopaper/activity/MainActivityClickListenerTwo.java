/*
 * Butter Knife click binding for the main activity. The debouncing base drops rapid repeat clicks,
 * and each click it accepts is passed to onViewClicked with its view.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MainActivityClickListenerTwo extends DebouncingOnClickListener {
  final MainActivity$$ViewBinder binder;
  final MainActivity activity;

  MainActivityClickListenerTwo(MainActivity$$ViewBinder binder, MainActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClicked(view);
  }
}
