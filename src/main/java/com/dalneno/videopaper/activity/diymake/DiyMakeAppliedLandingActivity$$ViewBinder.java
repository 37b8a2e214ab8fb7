package com.dalneno.videopaper.activity.diymake;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

/**
 * Binds the toolbar of DiyMakeAppliedLandingActivity and routes its share and publish buttons to
 * onClick. (The activity's @OnClick names its ids by number from another build; the buttons are
 * bound here by name.)
 */
public class DiyMakeAppliedLandingActivity$$ViewBinder implements ViewBinder<DiyMakeAppliedLandingActivity> {
  @Override public void bind(final Finder finder, final DiyMakeAppliedLandingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
    target.toolbarSeparator = view;
    int[] clickIds = {R.id.tv_weibo, R.id.tv_douyin, R.id.tv_qq, R.id.tv_wechat, R.id.tv_publish};
    for (int id : clickIds) {
      view = finder.findRequiredView(source, id, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override public void unbind(DiyMakeAppliedLandingActivity target) {
    target.toolbar = null;
    target.toolbarSeparator = null;
  }
}
