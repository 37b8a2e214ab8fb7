/*
 * Binds VideoAdActivity's title text, player view and volume checkbox to its fields, and routes
 * clicks on the back and detail views to onViewClicked. VideoAdActivity binds again after each
 * setContentView in initPlayer, so this runs for every new ad; unbind clears the three fields but
 * leaves the click listeners on the views.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

public class VideoAdActivity$$ViewBinder<T extends VideoAdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_video_ad_title, "field 'adVideoTitle'");
    target.adVideoTitle = finder.castView(view, R.id.tv_video_ad_title, "field 'adVideoTitle'");
    view = finder.findRequiredView(source, R.id.view_video_player, "field 'viewVideoPlayer'");
    target.viewVideoPlayer = finder.castView(view, R.id.view_video_player, "field 'viewVideoPlayer'");
    view = finder.findRequiredView(source, R.id.checkbox_home_volumn, "field 'checkboxHomeVolumn'");
    target.checkboxHomeVolumn = finder.castView(view, R.id.checkbox_home_volumn, "field 'checkboxHomeVolumn'");
    view = finder.findRequiredView(source, R.id.goBack, "method 'onViewClicked'");
    // The debouncing listener drops clicks that come in quick succession, so a fast double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.view_video_ad_detail, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.adVideoTitle = null;
    target.viewVideoPlayer = null;
    target.checkboxHomeVolumn = null;
  }
}
