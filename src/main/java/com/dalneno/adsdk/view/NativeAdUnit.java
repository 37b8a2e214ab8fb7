package com.dalneno.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The root of a native ad layout: it is the ad's container and finds the ad's parts among its own
 * children.
 */
public class NativeAdUnit extends FrameLayout implements NativeAdViewHelper {

    private final ContainerViewHelper helper = new ContainerViewHelper(this);

    public NativeAdUnit(Context context) {
        super(context);
    }

    public NativeAdUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TextView getTitleView() {
        return helper.getTitleView();
    }

    @Override
    public TextView getDescriptionView() {
        return helper.getDescriptionView();
    }

    @Override
    public ImageView getIconView() {
        return helper.getIconView();
    }

    @Override
    public View getActionView() {
        return helper.getActionView();
    }
}
