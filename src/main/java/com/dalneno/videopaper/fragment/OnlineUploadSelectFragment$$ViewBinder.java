/*
 * Connects OnlineUploadSelectFragment to its layout. bind looks up the texture, play icon,
 * progress bar and publish button by id and stores the first three in the fragment's fields. It
 * gives the texture, play icon and publish button click listeners that all route to onViewClicked.
 * unbind clears the three fields again.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class OnlineUploadSelectFragment$$ViewBinder<T extends OnlineUploadSelectFragment> implements ButterKnife.ViewBinder<T>{

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its description string if the view is absent, so the layout must
    // contain all four ids.
    view = finder.findRequiredView(source, R.id.publish_guide_texture, "field 'publishGuideTexture' and method 'onViewClicked'");
    target.publishGuideTexture = finder.castView(view, R.id.publish_guide_texture, "field 'publishGuideTexture'");
    view.setOnClickListener(new OnlineUploadTextureClickListener(this, target));
    view = finder.findRequiredView(source, R.id.publish_guide_play, "field 'publishGuidePlay' and method 'onViewClicked'");
    target.publishGuidePlay = finder.castView(view, R.id.publish_guide_play, "field 'publishGuidePlay'");
    view.setOnClickListener(new OnlineUploadPlayClickListener(this, target));
    target.loading = finder.castView(finder.findRequiredView(source, R.id.loading, "field 'loading'"), R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.publish_btn_go, "method 'onViewClicked'");
    view.setOnClickListener(new OnlineUploadGoClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.publishGuideTexture = null;
    target.publishGuidePlay = null;
    target.loading = null;

  }
}
