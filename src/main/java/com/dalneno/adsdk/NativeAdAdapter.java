/*
 * Base for one native ad source: subclasses supply the text fields and the rendering. bindView
 * passes one NativeAdUnit as both the view helper and the container.
 */
package com.dalneno.adsdk;

import android.view.ViewGroup;

import com.dalneno.adsdk.view.NativeAdUnit;

public abstract class NativeAdAdapter {

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract String getActionText();

    public abstract void renderInto(com.dalneno.adsdk.view.NativeAdViewHelper viewHelper, ViewGroup adContainer);

    public final void bindView(NativeAdUnit adUnit) {
        renderInto(adUnit, adUnit);
    }
}
