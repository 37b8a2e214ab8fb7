package com.dalneno.videopaper.wallpaper.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transform of the wallpaper detail pagers: the page in the middle is shown full size and the
 * pages beside it shrink towards minScale as they move away, so the neighbours peek in smaller.
 */
public class CustomUltraScaleTransformer implements ViewPager.PageTransformer {

    private final float minScale;

    public CustomUltraScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
