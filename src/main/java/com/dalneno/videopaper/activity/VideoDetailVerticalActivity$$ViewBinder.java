/*
 * Connects the activity's three view fields to its layout for ButterKnife: bind looks up each view
 * by id in the source and casts it into the target's field, and unbind sets the same fields back
 * to null so the activity no longer holds those views.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class VideoDetailVerticalActivity$$ViewBinder<T extends VideoDetailVerticalActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624145, "field 'viewVideoPager'");
    target.viewVideoPager = finder.castView(view, 2131624145, "field 'viewVideoPager'");
    view = finder.findRequiredView(source, 2131624146, "field 'viewLoadState'");
    target.viewLoadState = finder.castView(view, 2131624146, "field 'viewLoadState'");
    view = finder.findRequiredView(source, 2131624144, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, 2131624144, "field 'layoutContent'");
  }

  @Override public void unbind(T target) {
    target.viewVideoPager = null;
    target.viewLoadState = null;
    target.layoutContent = null;
  }
}
