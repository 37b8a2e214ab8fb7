package com.dalneno.adsdk.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds the parts of a native ad layout an ad source fills in: title, description, icon and
 * action button (null for a part the layout lacks).
 */
public interface NativeAdViewHelper {
    TextView getTitleView();

    TextView getDescriptionView();

    ImageView getIconView();

    View getActionView();
}
