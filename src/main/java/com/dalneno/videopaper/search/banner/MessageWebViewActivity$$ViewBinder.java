/*
 * Binds MessageWebViewActivity's toolbar and web view from the layout by id for ButterKnife.bind,
 * and clears them again on unbind.
 */
package com.dalneno.videopaper.search.banner;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class MessageWebViewActivity$$ViewBinder<T extends MessageWebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing, and castView checks that the found view
        // has the field's type.
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.web_view, "field 'webView'");
        target.webView = (WebView) finder.castView(view, R.id.web_view, "field 'webView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the activity from holding its views after unbind.
        target.toolbar = null;
        target.webView = null;
    }
}
