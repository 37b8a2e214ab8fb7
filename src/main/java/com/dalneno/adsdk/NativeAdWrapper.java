/*
 * Holds one NativeAdAdapter and forwards every getter and both binding calls to it.
 */
package com.dalneno.adsdk;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.dalneno.adsdk.view.NativeAdUnit;

public class NativeAdWrapper {

    /**
     * Set only by the constructor. A null adapter makes every method throw a NullPointerException
     * on first use.
     */
    private NativeAdAdapter adUnit;

    public NativeAdWrapper(NativeAdAdapter adUnit) {
        this.adUnit = adUnit;
    }

    public String getTitle() {
        return adUnit.getTitle();
    }

    public String getDescription() {
        return adUnit.getDescription();
    }

    public String getIconUrl() {
        return adUnit.getIconUrl();
    }

    public String getActionText() {
        return adUnit.getActionText();
    }

    /**
     * The parameter shadows the field, so this.adUnit is needed to reach the adapter.
     */
    public void bindView(NativeAdUnit adUnit) {
        this.adUnit.bindView(adUnit);
    }

    public void renderInto(@NonNull com.dalneno.adsdk.view.NativeAdViewHelper viewHelper, @NonNull ViewGroup adContainer) {
        adUnit.renderInto(viewHelper, adContainer);
    }

    @Override
    public String toString() {
        // Example: icon u, action a, title t and description d give "AD:u\na\nt\nd". A null value
        // is appended as "null".
        final StringBuilder buffer = new StringBuilder();
        buffer.append("AD:")
                .append(getIconUrl())
                .append('\n')
                .append(getActionText())
                .append('\n')
                .append(getTitle())
                .append('\n')
                .append(getDescription());

        return buffer.toString();
    }
}
