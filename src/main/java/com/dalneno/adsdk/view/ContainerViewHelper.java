/*
 * Finds a native ad's title, description, icon and action views by id within one container, for an
 * ad adapter to fill in; each call searches again, since nothing is cached.
 */
package com.dalneno.adsdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.adlib.R;

/**
 * Looks the ad's parts up by their ids (ad_title, ad_desc, ad_icon, ad_action) anywhere in a
 * container.
 */
public class ContainerViewHelper implements NativeAdViewHelper {

    private final ViewGroup container;

    public ContainerViewHelper(ViewGroup container) {
        this.container = container;
    }

    @Override
    public TextView getTitleView() {
        // findViewById searches the container and its descendants and gives null when no view has
        // the id; the cast fails if a view of another type holds it.
        return (TextView) container.findViewById(R.id.ad_title);
    }

    @Override
    public TextView getDescriptionView() {
        return (TextView) container.findViewById(R.id.ad_desc);
    }

    @Override
    public ImageView getIconView() {
        return (ImageView) container.findViewById(R.id.ad_icon);
    }

    @Override
    public View getActionView() {
        return container.findViewById(R.id.ad_action);
    }
}
