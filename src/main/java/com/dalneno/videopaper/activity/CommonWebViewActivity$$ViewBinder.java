/*
 * Wires CommonWebViewActivity's toolbar and web view fields to the views in its layout on bind,
 * and sets both back to null on unbind.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class CommonWebViewActivity$$ViewBinder<T extends CommonWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so the layout must
    // hold both views.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.profile_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.profile_webview, "field 'webView'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.webView = null;
  }
}
