/*
 * Binds NativeDetailActivity's toolbar, thumbnail and title fields to their views and hooks the
 * apply button to a NativeDetailClickListener built with this binder and the target; unbind clears
 * the three view fields.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dalneno.videopaper.R;

public class NativeDetailActivity$$ViewBinder implements ViewBinder<NativeDetailActivity> {
  @Override public void bind(final Finder finder, final NativeDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.iv_native_detail_thumb, "field 'ivThumb'");
    target.ivThumb = finder.castView(view, R.id.iv_native_detail_thumb, "field 'ivThumb'");
    view = finder.findRequiredView(source, R.id.tv_native_detail_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_native_detail_title, "field 'tvTitle'");
    // The apply button is looked up only to attach the click handler, so no field keeps it; the
    // quoted description names the target method in any lookup error.
    view = finder.findRequiredView(source, R.id.btn_native_detail_apply, "method 'onViewClicked'");
    view.setOnClickListener(new NativeDetailClickListener(this, target));
  }

  @Override public void unbind(NativeDetailActivity target) {
    target.toolbar = null;
    target.ivThumb = null;
    target.tvTitle = null;
  }
}
