/*
 * Glide target for the welcome ad image. When both the ad container and the image view exist, it
 * sizes the view to the full screen width and a height derived from adAlpha, then shows it.
 */
package com.dalneno.videopaper.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalneno.corelib.util.ScreenUtils;

class WelcomImageTarget extends DrawableImageViewTarget {

  final WelcomActivity activity;

  WelcomImageTarget(WelcomActivity activity, ImageView view) {
    super(view);
    this.activity = activity;
  }

  @Override
  public void onResourceReady(Drawable resource,
      Transition<? super Drawable> transition) {
    // The base call puts the drawable into the view before the size change.
    super.onResourceReady(resource, transition);

    if (activity.adContainer != null && activity.adImageView != null) {
      activity.setAdBottomMargin(true);
      int width = ScreenUtils.getScreenWidth(
          activity.getApplicationContext());
      // Height is the width divided by adAlpha, cut down to an int. For example, width 1080 with
      // adAlpha 1.5 gives 720.
      int height = (int) (width / activity.adAlpha);
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) activity.adImageView.getLayoutParams();
      params.height = height;
      params.width = width;
      activity.adImageView.setLayoutParams(params);
      // The view is made visible only after its new size is set.
      activity.adImageView.setVisibility(View.VISIBLE);
    }
  }
}
