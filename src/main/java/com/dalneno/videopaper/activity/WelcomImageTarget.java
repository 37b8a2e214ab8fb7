package com.dalneno.videopaper.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.dalneno.corelib.util.ScreenUtils;

class WelcomImageTarget extends GlideDrawableImageViewTarget {

  final WelcomActivity activity;

  WelcomImageTarget(WelcomActivity activity, ImageView view) {
    super(view);
    this.activity = activity;
  }

  @Override
  public void onResourceReady(GlideDrawable resource,
      GlideAnimation<? super GlideDrawable> glideAnimation) {
    super.onResourceReady(resource, glideAnimation);

    // Nothing is resized if either view is null.
    if (activity.adContainer != null && activity.adImageView != null) {
      WelcomActivity.setAdBottomMargin(activity, true);
      int width = ScreenUtils.getScreenWidth(
          activity.getApplicationContext());
      // Screen width divided by adAlpha, e.g. 1080 / 0.6 = 1800 pixels high.
      int height = (int) (width / activity.adAlpha);
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) activity.adImageView.getLayoutParams();
      params.height = height;
      params.width = width;
      activity.adImageView.setLayoutParams(params);
      // The view is made visible only after its size has been set.
      activity.adImageView.setVisibility(View.VISIBLE);
    }
  }
}
